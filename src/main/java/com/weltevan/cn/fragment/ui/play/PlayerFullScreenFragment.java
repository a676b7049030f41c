/*
 * Shows one video full screen in landscape and controls its playback. The video comes from the
 * "video" argument and its URI is set on the VideoView. Nearly every playback action goes through
 * one Handler keyed by message codes: 0 is the progress tick, MSG_FADE hides the controller, 10
 * toggles play and pause, 14 replays and 17 hides the volume panel. Once the video is prepared,
 * ticks run every second and, while it plays, save the position and URI to shared preferences.
 * Touching the video toggles the controller, a vertical swipe changes the music volume, and
 * onDestroy puts the window back to portrait.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.RoundProgressBar;

import java.util.Formatter;
import java.util.Locale;

@ContentView(R.layout.fragment_play_full_screen)
public class PlayerFullScreenFragment extends PageFragment {
    @ViewInject(R.id.iv_video_play_icon)
    private ImageView playIcon;
    @ViewInject(R.id.tv_video_name)
    private TextView videoNameText;
    @ViewInject(R.id.video_view)
    private VideoView videoView;
    @ViewInject(R.id.skb_playbackProgressBar)
    private SeekBar playbackProgressBar;
    @ViewInject(R.id.rl_controller)
    private View controller;
    @ViewInject(R.id.total_time)
    private TextView totalTime;
    @ViewInject(R.id.current_time)
    private TextView currentTime;
    @ViewInject(R.id.rl_volume_controller)
    private View volumeController;
    @ViewInject(R.id.rpb_volume)
    private RoundProgressBar volumeProgressBar;
    /**
     * True while the controller overlay is meant to be up; touch-down flips it to decide between
     * showing and hiding.
     */
    private boolean controllerShown ;
    /**
     * -1 until onPrepared sets it to 0; both saving the position and retrying after an error or
     * completion need 0.
     */
    private int playbackState = -1;
    private VideoList videoList;
    private Uri videoUri;
    private boolean hasFatalError = false;
    private boolean exiting = false;
    private boolean playing = false;
    private boolean firstLoad = true;
    private boolean completed ;
    private int currentVolume;
    private int maxVolume;
    private float startVolume;
    /**
     * True during a vertical-swipe volume gesture; while set, touch-down ends the gesture instead
     * of toggling the controller.
     */
    private boolean volumeChanging = false;
    private boolean stopped = false;
    private boolean isPaused;
    private boolean errored = false;
    private float touchStartY;
    @ViewInject(R.id.video_view)
    private VideoView touchVideoView;
    @ViewInject(R.id.iv_play_bottom_state)
    private ImageView bottomPlayIcon;
    private int duration;
    private StringBuilder formatBuilder;
    private Formatter formatter ;
    private AudioManager audioManager;
    private int minScreenSize;
    private int retryCount = 0;
    private int currentPosition = 0;
    private String lastUrl = null;
    private float screenWidth;
    private float screenHeight;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // periodic progress update
                    if (videoView == null || exiting) {
                        return false;
                    }
                    // The progress bar's max is the duration set in onPrepared, so progress is in
                    // milliseconds.
                    currentPosition = videoView.getCurrentPosition();
                    playbackProgressBar.setProgress(currentPosition);
                    int percent = videoView.getBufferPercentage();
                    // The buffer percentage is scaled to the bar's max. For example, a max of
                    // 200000 with 50% buffered gives 100000.
                    int progress = playbackProgressBar.getMax() * percent / 100;
                    playbackProgressBar.setSecondaryProgress(progress);
                    currentTime.setText(stringForTime(currentPosition));
                    // Saves only after onPrepared, before completion and once playback has moved,
                    // so a resume never starts from 0 mid-video.
                    if (!completed && (playbackState == 0)&&currentPosition>0&&videoUri!=null) {
                        SharedPreferenceUtil.putInt("CurrentPosition", currentPosition);
                        SharedPreferenceUtil.putString("histroyUri", videoUri.toString());
                    }
                    if (!exiting && !errored) {
                        // Removing pending ticks first keeps exactly one tick queued; ticks stop
                        // once exiting or after an error.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 1000L);
                    }
                    break;
                case MSG_FADE:
                     // Fires 6868 ms after hideControllerDelay unless cancelDelayHide removed it
                     // first.
                     hideController();
                    break;
                case 17:
                    volumeController.setVisibility(View.GONE);
                    // Clearing the flag lets the next touch-down toggle the controller again.
                    volumeChanging = false;
                    break;
                case 3:
                    if(videoView!=null){
                        // Sent from onPause so the pause runs on the handler's queue.
                        videoView.pause();
                    }
                    break;
                case 14:
                    // Queued from onCompletion to restart the video.
                    replay();
                    break;
                case 16:
                    if (stopped) {
                        stopped = true;
                        showController();
                        if (videoView != null) {
                            videoView.stopPlayback();
                            handler.sendEmptyMessage(10);
                        }
                    }
                    break;
                case 9:
                    // Refreshes the play/pause icon from the player's real state.
                    setPauseButtonImage();
                    break;
                case 10:
                    // toggles between playing and paused
                    if (isPaused) {
                        // Resuming also schedules the controller to fade out.
                        videoView.start();
                        playIcon.setBackgroundResource(R.drawable.video_parse_most);
                        playIcon.setVisibility(View.GONE);
                        bottomPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_parse_most));
                        playing = true;
                        cancelDelayHide();
                        hideControllerDelay();
                    } else {
                        if (!stopped) {
                            videoView.pause();
                            playing = false;
                        } else {
                            replay();
                        }
                        cancelDelayHide();
                        showController();
                        playIcon.setBackgroundResource(R.drawable.video_play_most);
                        playIcon.setVisibility(View.VISIBLE);
                        bottomPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_play_most));
                        stopped = false;
                    }
                    // Flipped after both branches, so each message 10 switches to the opposite
                    // state.
                    isPaused = !isPaused;
                    break;
                case 7:
                    // Sent 1 s after a seek so playing is false only while the seek settles.
                    playing = true;
                    break;
            }
            return false;
        }
    });

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on for as long as this window shows video.
        attachedActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initData must come first, because the listeners and startPlay need videoUri,
        // audioManager and the formatter it sets.
        initData();
        initVideoView();
        listener();
        startPlay();
        initWindow();
    }

    private void listener() {
        bottomPlayIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(10);
                    }
                }
        );
        playIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(10);
                    }
                }
        );
        touchVideoView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Computed lazily on the first touch as the shorter display side, so a
                        // full-length swipe covers the whole volume range.
                        if(minScreenSize==0){
                            minScreenSize = Math.min(attachedActivity.getWindowManager().getDefaultDisplay().getWidth(), attachedActivity.getWindowManager().getDefaultDisplay().getHeight());
                        }
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                touchStartY = event.getY();
                                // The volume when the finger goes down is the base that the swipe
                                // offsets.
                                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if(!volumeChanging) {
                                    if(!controllerShown){
                                        controllerShown=true;
                                        showController();
                                        cancelDelayHide();
                                        hideControllerDelay();
                                    }else{
                                        controllerShown=false;
                                        hideController();
                                        cancelDelayHide();
                                    }
                                }else{
                                    startVolume =audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    volumeChanging = false;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // vertical swipe adjusts the volume
                                float desY = event.getY();
                                // Upward movement raises the volume. For example, with
                                // minScreenSize 1080 and maxVolume 15, a 216 px swipe up gives
                                // 216/1080*15 = 3 steps.
                                int desVolume = (int) ((touchStartY - desY) / minScreenSize * maxVolume);
                                // The start volume plus the offset is clamped to [0, maxVolume].
                                int result = (int) Math.min(Math.max(startVolume + desVolume, 0), maxVolume);
                                if (desVolume != 0) {
                                    volumeChanging = true;
                                    setVolumeIsShow();
                                    updateVolume(result);
                                }
                                break;
                        }
                        // Events are consumed only during a volume swipe, so other taps fall
                        // through.
                        return volumeChanging;
                    }
                }
        );
    }

    @Event(R.id.iv_play_state)
    private void playState(View v) {
        handler.sendEmptyMessage(10);
    }

    @Event(R.id.iv_back)
    private void back(View v) {
        // Set before leaving so the tick handler and startPlay do nothing more.
        exiting = true;
        popToBack();
        if (videoView != null) {
            videoView.exitPlayer(true);
        }
    }

    private void setVolumeIsShow() {
        if(volumeChanging){
            volumeController.setVisibility(View.VISIBLE);
            // Each call resets the 3-second hide timer, so the panel stays up while the finger
            // keeps moving.
            volumeController.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(17);
                    handler.sendEmptyMessageDelayed(17,3000);
                }
            });
        }else{
            volumeController.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponsed(Request req) {
    }
    private void initWindow() {
        // The size is read here and swapped in the size listener, on the assumption that it still
        // holds portrait values.
        float[] dimension = CommonUtils.getScreenWidthAndHeight(attachedActivity);
        screenWidth = dimension[0];
        screenHeight = dimension[1];
        WindowManager.LayoutParams params = attachedActivity.getWindow().getAttributes();
        attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attachedActivity.getWindow().setAttributes(params);
        attachedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        videoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
            @Override
            public void onVideoSizeKnown() {
                int videoWidth = videoView.getVideoWidth();
                int videoHeight = videoView.getVideoHeight();
                // landscape: the screen's height becomes the available width
                int mWidth = (int) PlayerFullScreenFragment.this.screenHeight;
                int mHeight = (int) PlayerFullScreenFragment.this.screenWidth;
                int mVideoHeight = 0;
                int mVideoWidth = 0;

                if (videoWidth > 0 && videoHeight > 0) {
                    float wRatio = (float) mWidth / videoWidth;
                    float hRatio = (float) mHeight / videoHeight;
                    // Takes the smaller ratio so the video fits inside the screen and keeps its
                    // aspect. For example, a 1080x1920 capture gives a 1920x1080 area; a 640x480
                    // video has ratios 3.0 and 2.25, so it is scaled by 2.25 to 1440x1080.
                    float ratio = wRatio > hRatio ? hRatio : wRatio;
                    mVideoWidth = (int) (videoWidth * ratio);
                    mVideoHeight = (int) (videoHeight * ratio);
                    videoView.setVideoScale(mVideoWidth, mVideoHeight);
                } else {
                    // If the size is unknown, the view fills the whole area.
                    videoView.setVideoScale(mWidth, mHeight);
                }
            }
        });

    }
    private void initData(){
        videoList = (VideoList)getArguments().get("video");
        videoNameText.setText(videoList.videoname);
        videoUri = Uri.parse(videoList.videourl);
        playbackProgressBar.setThumbOffset(1);
        // This max of 100 is temporary; onPrepared replaces it with the duration in ms.
        playbackProgressBar.setMax(100);
        playbackProgressBar.setSecondaryProgress(0);
        audioManager = (AudioManager) attachedActivity.getSystemService(attachedActivity.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        completed = false;
        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, which stringForTime clears before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private void initVideoView() {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
                errored = true;
                // Retries up to three times, but only for a video that was prepared and had
                // started playing.
                if (playbackState== 0 && retryCount <3 && currentPosition > 0) {
                    retryCount++;
                    replay();
                } else if (hasFatalError) {

                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        playbackProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int seekProgress;
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // The progress value is a position in ms because the bar's max is the
                    // duration.
                    this.seekProgress = progress;
                    cancelDelayHide();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelDelayHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied only while not paused; playing is cleared until message 7
                // sets it back.
                if (videoUri != null && !isPaused) {
                    playing = false;
                    handler.sendEmptyMessageDelayed(7, 1000);
                    videoView.seekTo(this.seekProgress);
                    videoView.start();
                }
                handler.sendEmptyMessage(9);
                hideControllerDelay();
            }

        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Prepared is reached again after every replay, so the state is reset here each
                // time.
                controllerShown=false;
                firstLoad = false;
                playing = true;
                duration = videoView.getDuration();
                // From now on the seek bar works in milliseconds.
                playbackProgressBar.setMax(duration);
                totalTime.setText(stringForTime(duration));
                videoUri.toString();
                String previousUrl = lastUrl;
                videoView.start();
                completed = false;
                // Marks the video as prepared, which enables saving the position and retrying.
                playbackState = 0;
                retryCount = 0;
                handler.sendEmptyMessage(9);
                handler.removeMessages(0);
                // The first progress tick comes after 500 ms; later ticks reschedule themselves
                // every second.
                handler.sendEmptyMessageDelayed(0, 500);
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }

        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The completed guard stops a second completion callback from being handled twice.
                if (!completed) {
                    completed = true;
                    playing = false;
                    if (videoUri != null) {
                        // Saves position 0 for this URI so the history entry starts from the
                        // beginning.
                        SharedPreferenceUtil.putInt("CurrentPosition",0);
                        SharedPreferenceUtil.putString("histroyUri",videoUri.toString());
                        // Auto-replays through message 14 only for a video that reached onPrepared
                        // and while retryCount is at most 3.
                        if (retryCount <= 3 && playbackState == 0){
                            if (handler != null) {
                                handler.removeMessages(14);
                                handler.sendEmptyMessage(14);
                            } else {
                                replay();
                            }
                            retryCount++;
                        }
                    }
                }
            }
        });
    }
    /**
     * Clears the error and completion flags and reloads the URI, so playback goes through
     * onPrepared again.
     */
    private void replay() {
        errored = false;
        completed = false;
        hasFatalError = false;
        playing = true;
        firstLoad = true;
        startPlay();
    }
    /**
     * Does nothing once exiting or without a URI.
     */
    private void startPlay() {
        if (!exiting){
            if(videoUri!=null) {
                if (videoView != null) {
                    videoView.setVideoURI(videoUri);
                }
            }
        }
    }
    @Override
    public void onPause() {
        // The position is saved so onResume can seek back to it.
        currentPosition = videoView.getCurrentPosition();
        if(handler!= null){
            handler.sendEmptyMessage(3);
        }
        handler.removeMessages(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        exiting = false;
        // Seeks back only when more than 1 s had played, and restarts only if the user had not
        // paused.
        if(currentPosition>1000){
            videoView.seekTo(currentPosition);
            if (!isPaused) {
                videoView.start();
            }
        }
        showController();
        cancelDelayHide();
        hideControllerDelay();
        super.onResume();
    }

    /**
     * The overlay becomes visible only when completed, stopped, paused, or playing after the first
     * load; controllerShown is set to true either way.
     */
    private void showController() {
        if (completed)
            controller.setVisibility(View.VISIBLE);
        if (stopped)
            controller.setVisibility(View.VISIBLE);
        if (!firstLoad && playing)
            controller.setVisibility(View.VISIBLE);
        if (isPaused)
            controller.setVisibility(View.VISIBLE);
        controllerShown=true;
    }
    private void hideController() {
        controller.setVisibility(View.GONE);
        controllerShown=false;
    }
    /**
     * Matches the handler case that hides the controller.
     */
    private static final int MSG_FADE = 1;
    private void cancelDelayHide() {
        handler.removeMessages(MSG_FADE);
    }

    private void hideControllerDelay() {
        handler.sendEmptyMessageDelayed(MSG_FADE, 6868);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes initWindow: portrait orientation, no fullscreen and the layout limits restored.
        WindowManager.LayoutParams params = attachedActivity.getWindow().getAttributes();
        attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attachedActivity.getWindow().setAttributes(params);
        attachedActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (videoView != null) {
            videoView.exitPlayer(true);
        }
        // Removes pending messages so none touch the views after destruction.
        handler.removeMessages(17);
        handler.removeMessages(0);
        handler.removeMessages(MSG_FADE);
    }
    public void setPauseButtonImage() {
        if (videoView!=null) {
            // Any exception from isPlaying is caught and the icon is left unchanged.
            try {
                if (videoView.isPlaying()) {
                    playIcon.setBackgroundResource(R.drawable.video_stop);
                } else {
                    playIcon.setBackgroundResource(R.drawable.video_play);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private String stringForTime(int timeMs) {
        // Splits the milliseconds into h:mm:ss. For example, 3725000 ms gives 1:02:05, and 125000
        // ms gives 02:05 because the hour part is left out when it is 0.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared builder is cleared so the new text is not appended to the last result.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
    private void updateVolume(int volume) {
        if (audioManager != null) {
            // A volume of 0 or below sets the stream volume to 0.
            if (volume <= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                volumeProgressBar.setProgress(0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // The bar shows the volume as a share of its max. For example, bar max 100,
                // maxVolume 15 and volume 3 give 20.
                volumeProgressBar.setProgress(volumeProgressBar.getMax() * volume / maxVolume);
            }
            currentVolume = volume;
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back exits the player before leaving the page; the key still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeMessages(-1);
            if (videoView != null) {
                videoView.exitPlayer(true);
            }
            onBackPressed();
        }
        return super.onKeyUp(keyCode, event);
    }
}
