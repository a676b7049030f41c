/*
 * Plays a video stream in landscape full screen on a TextureView through the Vitamio MediaPlayer,
 * with a seek bar and swipe gestures for seeking, volume and window brightness. Playback starts
 * when the texture's surface becomes available: playVideo prepares the player asynchronously, and
 * onPrepared calls startVideoPlayback, which fits the picture to the view, starts it and runs a 50
 * ms loop that updates the seek bar and time labels. The position in playPositionMs is shared by
 * that loop, the gesture and seek bar handlers and the lifecycle methods. onPause marks the screen
 * as backgrounded in the application object and saves the position, onStop releases the player,
 * and the next prepare seeks back to the saved position. Taps toggle pause or, after completion,
 * reload the source.
 */
package com.weltevan.cn.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import net.elralio.util.DensityUtil;
import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

/**
 * 功能：视频播放界面
 */
public class VideoPreviewActivity extends BaseActivity implements GestureDetector.OnGestureListener, TextureView.SurfaceTextureListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * Upper bound of the 0–255 brightness scale used by the brightness gesture and by
     * setScreenBrightness.
     */
    private final static int maxBrightness = 255;// 屏幕最大亮度

    /**
     * Screen size comes from display metrics in initView, and screenWidth splits left swipes
     * (brightness) from right swipes (volume). Volume values are steps of the music stream, and
     * brightness uses the 0–255 scale.
     */
    private int screenWidth, screenHeight, maxVolume, currentVolume, currentBrightness;

    private AudioManager audioManager;// 管理音频

    private Context activityContext;

    private GestureDetector gestureDetector;// 手势识别器

    /**
     * isDownPressed is true only between a touch-down and the first scroll that follows it, so the
     * gesture kind is chosen once per swipe.
     */
    private boolean isDownPressed = false, isSeekGesture;// 检测手势
    private int gestureMode = 0; //手势模式：0:默认       1 调节进度     2调节音量       3 调节亮度

    private LinearLayout rootLayout;

    private TextureView videoTextureView;

    private SurfaceTexture surfaceTexture;

    private RelativeLayout progressGestureLayout, volumeGestureLayout, brightnessGestureLayout;

    private TextView progressTimeText, volumePercentText, brightnessPercentText;

    private ImageView progressIcon, volumeIcon, brightnessIcon;

    /**
     * Default source, kept when the intent carries no extras.
     */
    private String videoPath = "/sdcard/1.mp4";

    /**
     * Both values are in milliseconds. playPositionMs is written by the progress loop, the seek
     * gestures and the lifecycle methods, and is read back when a prepared player resumes.
     */
    private long playPositionMs = 0, durationMs = 0;

    private TextView titleText, currentTimeText, durationText, bufferingText;

    private ImageView playIconView;

    private SeekBar progressSeekBar;

    private LinearLayout selectDialogLayout;

    private RelativeLayout gestureLoadingLayout;

    /**
     * isPaused changes only through setPlayerPause and setPlayerStart. It decides what a tap does
     * and whether playback resumes when buffering ends. isCompleted switches taps into reload
     * mode.
     */
    private boolean isSeekTracking, isPaused, isCompleted, isCleanedUp = false, isPrepared = false;// 是否正在拖动进度,是否暂停,是否已经播放完毕

    /**
     * Both are created in startVideoPlayback and nulled by removeHandler, so a non-null pair means
     * the progress loop is running.
     */
    private Handler progressHandler;

    private Runnable progressRunnable;

    /**
     * Built from the TextureView's SurfaceTexture and handed to the player; it is released and
     * nulled when the texture is destroyed.
     */
    private Surface videoSurface;

    private MediaPlayer mediaPlayer;

    /**
     * seekProgress holds the latest seek bar value, on the 0–500 scale, until the drag ends.
     */
    private int seekProgress, pendingIndex, pendingCount;

    /**
     * Created once and reused for every later error.
     */
    private DialogUtil errorDialog;

    private String pendingPath = "";

    private String extraText = "";

    /** The call listeners of this screen, removed when it is destroyed. */
    private MsgListener callingListener, callEndListener;

    @Override
    public int getLayout() {
        // Layout that the base class inflates for this screen.
        return R.layout.activity_video_select;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        activityContext = this;

        // Views and the gesture detector must exist before the click handlers and call listeners
        // can use them.
        initView();

        setClick();

        setFullScreen();

        // A call broadcast pauses playback through the same path as a tap, so the play icon shows
        // and isPaused stays in step. The call-end listener is registered but does nothing, so
        // playback stays paused until the user taps.
        MsgCenter.addListener(callingListener = new MsgListener() {

            @Override
            public void onMsg(Object arg0, String arg1, Object... arg2) {
                setPlayerPause();
            }
        }, "android.action.Calling");

        MsgCenter.addListener(callEndListener = new MsgListener() {

            @Override
            public void onMsg(Object arg0, String arg1, Object... arg2) {

            }
        }, "android.action.CallEnd");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the display that releaseDisplay dropped in onPause, when the player survived
        // the pause. After onStop the player is null, and playback instead restarts from
        // onSurfaceTextureAvailable.
        if (mediaPlayer != null && videoSurface != null) {
            mediaPlayer.setSurface(videoSurface);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.i(TAG, "------->onPause开始");

        // Application-wide flag read by playVideo and startVideoPlayback to tell that the screen
        // went to the background; startVideoPlayback clears it after seeking back.
        RndApplication.getInstance().setVideoActivityPause(true);

        // The position is saved only while playing. A paused player keeps the value last written
        // by the progress loop or a seek.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPositionMs = mediaPlayer.getCurrentPosition();
            mediaPlayer.releaseDisplay();
        }

        Log.i(TAG, "------->onPause执行完毕");

    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i(TAG, "------->onStop开始");

        // The progress loop is stopped before the player is released, because the loop reads
        // mediaPlayer every 50 ms.
        removeHandler();// 移除handler

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPositionMs = mediaPlayer.getCurrentPosition();
            }

            // The player is fully released here; a new one is built when the surface becomes
            // available again.
            releaseMediaPlayer();

        }

        Log.i(TAG, "------->onStop执行完毕");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgCenter.remove(callingListener);
        MsgCenter.remove(callEndListener);
        // Clears the background flag so a later instance of this screen does not seek to a stale
        // position.
        RndApplication.getInstance().setVideoActivityPause(false);
        removeHandler();// 移除handler
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        // 标题
        titleText = (TextView) findViewById(R.id.textView_video_select_title);
        titleText.setText("");

        videoTextureView = (TextureView) findViewById(R.id.textureView_video);

        // The texture listener starts playback in onSurfaceTextureAvailable, so nothing plays
        // until the view has a surface.
        videoTextureView.setSurfaceTextureListener(this);

        // Touches on the video and on the root layout both go through onTouch to the same gesture
        // detector.
        videoTextureView.setOnTouchListener(this);


        // 进度控制条
        progressSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // The seek bar uses a fixed 0–500 scale. The progress loop and onStopTrackingTouch convert
        // between that scale and milliseconds through durationMs.
        progressSeekBar.setMax(500);
        progressSeekBar.setOnSeekBarChangeListener(this);

        durationText = (TextView) findViewById(R.id.textView_duration);
        currentTimeText = (TextView) findViewById(R.id.textView_current);
        bufferingText = (TextView) findViewById(R.id.textView_loading);

        selectDialogLayout = (LinearLayout) findViewById(R.id.layout_video_select_dialog);

        gestureLoadingLayout = (RelativeLayout) findViewById(R.id.gesture_loading_layout);
        playIconView = (ImageView) findViewById(R.id.imageView_video_select_play);

        rootLayout = (LinearLayout) findViewById(R.id.layout_video_select_root);

        volumeGestureLayout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
        progressGestureLayout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
        brightnessGestureLayout = (RelativeLayout) findViewById(R.id.gesture_brightness_layout);

        progressTimeText = (TextView) findViewById(R.id.geture_tv_progress_time);
        volumePercentText = (TextView) findViewById(R.id.geture_tv_volume_percentage);
        brightnessPercentText = (TextView) findViewById(R.id.geture_tv_brightness_percentage);

        progressIcon = (ImageView) findViewById(R.id.gesture_iv_progress);
        volumeIcon = (ImageView) findViewById(R.id.gesture_iv_player_volume);
        brightnessIcon = (ImageView) findViewById(R.id.gesture_iv_player_brightness);

        // 创建手势识别器
        gestureDetector = new GestureDetector(this, this);

        rootLayout.setLongClickable(true);
        gestureDetector.setIsLongpressEnabled(true);
        rootLayout.setOnTouchListener(this);
        // 获取系统音频控制器
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 系统最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 当前音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size is measured once here; the left/right split in onScroll relies on this
        // screenWidth.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 获取当前屏幕亮度
        currentBrightness = getScreenBrightness();

        // A path from the intent is made to end in ".m3u8": "a/b" becomes "a/b.m3u8", while
        // "a/b.m3u8" stays as it is. A null path is left unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoPath = bundle.getString("video_path");

            if (videoPath != null) {
                if (!videoPath.endsWith(".m3u8")) {
                    videoPath = videoPath + ".m3u8";
                }
            }
        }

        if (!LibsChecker.checkVitamioLibs(this))
            return;
    }

    /**
     * 功能：暂停播放并显示播放图标
     */
    public void setPlayerPause() {
        // Does nothing before the player exists, so isPaused and the icon stay unchanged in that
        // case.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            isPaused = true;
            playIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能：开始播放并隐藏播放图标
     */
    private void setPlayerStart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isPaused = false;
            playIconView.setVisibility(View.INVISIBLE);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Lifting the finger ends any gesture: the mode returns to 0 and all three overlays hide,
        // so the next swipe picks its mode afresh.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureMode = 0;
            volumeGestureLayout.setVisibility(View.INVISIBLE);
            progressGestureLayout.setVisibility(View.INVISIBLE);
            brightnessGestureLayout.setVisibility(View.INVISIBLE);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Marks the start of a swipe so the next onScroll chooses a gesture mode.
        isDownPressed = true;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        // After completion a tap reloads. The player is reset, given the same source and prepared
        // again, and onPrepared then restarts playback and the progress loop that onCompletion
        // stopped.
        if (null != mediaPlayer && isCompleted) {
            //播放完毕之后
            isCompleted = false;
            progressSeekBar.setEnabled(true);
            playIconView.setVisibility(View.INVISIBLE);

            // 重置视频并异步缓冲播放
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(videoPath);//设置数据源
            } catch (Exception e) {
                e.printStackTrace();
                showErrorDialog();
                return false;
            }

            // Preparation runs asynchronously and ends in onPrepared.
            mediaPlayer.prepareAsync();
            // 将mediaplayer和程序画面结合起来
            if (null != videoTextureView) {

                // 创建屏幕
                if (null == videoSurface) {
                    // The kept surface is reused; a new one is built only when the texture's
                    // surface was released.
                    videoSurface = new Surface(surfaceTexture);
                }

                // 设置页面为mMediaPlayer
                mediaPlayer.setSurface(videoSurface);

                // 通过MediaPlayer来控制
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnErrorListener(this);


            } else {
                ToastUtil.showShort(activityContext, "textureView初始化失败");
            }
        } else {
            // Outside the completed state, a tap toggles between playing and paused.
            if (isPaused) {    //如果是暂停状态 ，用户点击就开始播放
                setPlayerStart();
            } else {
                setPlayerPause();
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // 只在点击的时候触发一次，后面的滑动为false
        if (isDownPressed) {

            // The first scroll of a swipe fixes the mode. A mainly horizontal move means seeking.
            // A mainly vertical move means volume on the right half of the screen and brightness
            // on the left half.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) { //控制进度

                // The seek gesture is not offered once the player has reported the stream as not
                // seekable.
                if (null != mediaPlayer && !isNotSeekable) {    //播放器存在且可快进
                    volumeGestureLayout.setVisibility(View.INVISIBLE);
                    brightnessGestureLayout.setVisibility(View.INVISIBLE);
                    progressGestureLayout.setVisibility(View.VISIBLE);

                    gestureMode = 1;//调节进度
                    isSeekGesture = true; // 进度手势
                }
            } else {
                // e1 is the touch-down event, so the side is taken from where the swipe began.
                if (e1.getRawX() > screenWidth / 2) { // 控制音量

                    Log.i("", "-------->RawX=" + e1.getRawX() + ",screenWidth=" + screenWidth + ",亮度");

                    brightnessGestureLayout.setVisibility(View.INVISIBLE);
                    progressGestureLayout.setVisibility(View.INVISIBLE);
                    volumeGestureLayout.setVisibility(View.VISIBLE);

                    gestureMode = 2; //调节音量
                    isSeekGesture = false; // 不是进度的手势
                } else {
                    Log.i("", "-------->RawX=" + e1.getRawX() + ",screenWidth=" + screenWidth + ",音量");
                    progressGestureLayout.setVisibility(View.INVISIBLE);
                    volumeGestureLayout.setVisibility(View.INVISIBLE);
                    brightnessGestureLayout.setVisibility(View.VISIBLE);

                    gestureMode = 3; //调节亮度
                    isSeekGesture = false; // 不是进度的手势
                }
            }
        }

        // 进度
        if (gestureMode == 1) {
            // Each scroll step of at least 3 dp moves the position by 3 seconds. Smaller steps
            // only refresh the label and seek to the current value.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // distanceX is the previous x minus the current x, so a positive value means a
                // leftward move.
                if (distanceX >= DensityUtil.dip2px(VideoPreviewActivity.this, 3)) { // 往左滑动快退
                    progressIcon.setImageResource(R.drawable.souhu_player_backward);

                    // Above 3 s the position drops by 3000 ms; at or under 3 s it is set to 3000
                    // ms. For example, 4500 becomes 1500, while 2000 becomes 3000.
                    if (playPositionMs > 3 * 1000) {// 大于3秒才退
                        playPositionMs -= 3000;
                    } else {
                        playPositionMs = 3 * 1000;
                    }
                } else {
                    if (distanceX <= -DensityUtil.dip2px(VideoPreviewActivity.this, 3)) { // 往右滑动快进
                        progressIcon.setImageResource(R.drawable.souhu_player_forward);

                        // Forward steps add 3000 ms until the position is within 16 s of the end,
                        // then jump to 10 s before the end. With a 60000 ms duration, 40000
                        // becomes 43000, but 45000 becomes 50000.
                        if (playPositionMs < durationMs - 16 * 1000) {
                            playPositionMs += 3000;
                        } else {
                            playPositionMs = durationMs - 10 * 1000;
                        }
                    }
                }
            }

            // The label shows position over duration, for example "00:50/01:00".
            progressTimeText.setText(converLongTimeToStr(playPositionMs) + "/" + converLongTimeToStr(durationMs));

            // 设置视频快进快退的当前时间
            mediaPlayer.seekTo(playPositionMs);

        } else {
            if (gestureMode == 2) {
                // The volume is re-read from the system on each step, so changes made with the
                // hardware keys are picked up.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Upward swipes give a positive distanceY. Each step of at least 4 dp changes
                    // the volume by one stream step, kept between 0 and maxVolume.
                    if (distanceY >= DensityUtil.dip2px(VideoPreviewActivity.this, 4)) { // 往上滑动
                        if (currentVolume < maxVolume) {
                            currentVolume += 1;
                        }
                        volumeIcon.setImageResource(R.drawable.souhu_player_volume);
                    } else {
                        if (distanceY <= -DensityUtil.dip2px(VideoPreviewActivity.this, 4)) { // 往下滑动
                            if (currentVolume > 0) {
                                currentVolume -= 1;
                                if (currentVolume == 0) {
                                    volumeIcon.setImageResource(R.drawable.souhu_player_silence);
                                }
                            }
                        }
                    }
                    // Integer percentage: for example, 7 of 15 steps gives 46%.
                    int percentage = (currentVolume * 100) / maxVolume;
                    volumePercentText.setText(percentage + "%");

                    // Flag 0 sets the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            } else if (gestureMode == 3) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= DensityUtil.dip2px(VideoPreviewActivity.this, 4)) {    //亮度调高
                        // Brightness moves in steps of 5 within 51..255. Going up, 252 becomes 255
                        // and 128 becomes 133, shown as 52%. Going down, 54 becomes 51.
                        if (currentBrightness < maxBrightness - 5)
                            currentBrightness += 5;
                        else {
                            currentBrightness = maxBrightness;
                        }
                    } else if (distanceY <= -DensityUtil.dip2px(VideoPreviewActivity.this, 4)) {    //亮度调低
                        if (currentBrightness > 55)
                            currentBrightness -= 5;
                        else
                            currentBrightness = 51;
                    }
                    int percentage = currentBrightness * 100 / maxBrightness;
                    brightnessPercentText.setText(percentage + "%");
                    // Only this window's brightness changes; the system setting is left as it is.
                    setScreenBrightness(VideoPreviewActivity.this, currentBrightness);
                }
            }
        }
        // Clears the swipe-start marker, so later scroll events of the same swipe keep the mode
        // chosen on the first one.
        isDownPressed = false;
        return false;
    }

    /**
     * 功能：设置屏幕亮度为0~255
     */
    public static void setScreenBrightness(Activity activity, int value) {
        // Maps 0–255 onto the window's 0–1 brightness; for example, 51 becomes 0.2.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 功能：获得当前屏幕亮度值  0--255
     */
    private int getScreenBrightness() {
        // Falls back to full brightness when the system value cannot be read.
        int screenBrightness = maxBrightness;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {

        }
        return screenBrightness;
    }

    /**
     * 功能： 在TextureView上播放视频
     */
    private void playVideo(final SurfaceTexture surfaceTexture) {
        // Resets the per-load flags before a new source is set.
        doCleanUp();

        try {
            // The flag is read here but cleared only by startVideoPlayback after it seeks back.
            boolean isActivityPause = RndApplication.getInstance().isVideoActivityPause();

            if (mediaPlayer == null) {
                // A player is created only when none exists. After onStop it is null, so a fresh
                // one is built here.
                mediaPlayer = new MediaPlayer(this, true);
            }

            // If the app was backgrounded while this player still plays, its position is kept and
            // the player is reset so it can take the data source again.
            if (isActivityPause) { //如果用户切换到其他应用了
                if (mediaPlayer.isPlaying()) {
                    Log.i(TAG, "---->reset");
                    playPositionMs = mediaPlayer.getCurrentPosition();
                    mediaPlayer.reset();
                }
            }

            // A new Surface is made from the texture each time playback starts, replacing the
            // stored reference.
            videoSurface = new Surface(surfaceTexture);
            // 设置视频显示在TextureView上
            mediaPlayer.setSurface(videoSurface);

            Log.i(TAG, "----->即将setDataSource");
            // Any exception from this point on shows the error dialog instead of propagating.
            mediaPlayer.setDataSource(videoPath);
            Log.i(TAG, "----->已经setDataSource");

            Log.i(TAG, "----->即将prepareAsync");
            mediaPlayer.prepareAsync();
            Log.i(TAG, "----->已经prepareAsync");

            // Keeps the screen on while the video plays.
            mediaPlayer.setScreenOnWhilePlaying(true);

            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Hardware volume keys on this screen adjust the music stream, the same stream the
            // volume gesture changes.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            showErrorDialog();
        }

    }

    /**
     * 功能：全屏
     */
    private void setFullScreen() {
        // 设置屏幕横向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressLint("NewApi")
    private void adjustAspectRatio(int videoWidth, int videoHeight) {
        // Scales the texture so the video keeps its aspect ratio, centered in the view. Example: a
        // 1920x1080 view with a 640x480 video gives a ratio of 0.75. Since 1920x0.75=1440 is more
        // than 1080, the height stays 1080 and the width becomes 1440. xoff is then 240, giving a
        // 0.75 horizontal scale shifted 240 px right.
        int viewWidth = videoTextureView.getWidth();
        int viewHeight = videoTextureView.getHeight();

        double aspectRatio = (double) videoHeight / videoWidth;

        int newWidth, newHeight;
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;

        Log.i(TAG + "屏幕信息---------->", "video=" + videoWidth + "x" + videoHeight + " view=" + viewWidth + "x" + viewHeight + " newView=" + newWidth + "x" + newHeight + " off=" + xoff + "," + yoff);

        Matrix txform = new Matrix();
        videoTextureView.getTransform(txform);
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        txform.postTranslate(xoff, yoff);
        videoTextureView.setTransform(txform);
    }

    /**
     * 功能：开始播放并定时刷新进度
     */
    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        // Called from onPrepared, when the video size is known.
        int videoWidth = mediaPlayer.getVideoWidth();                // 视频宽度
        int videoHeight = mediaPlayer.getVideoHeight();            // 视频高度

        adjustAspectRatio(videoWidth, videoHeight);

        // Starts through setPlayerStart so isPaused and the play icon match, and records app-wide
        // that playback has begun.
        if (!mediaPlayer.isPlaying()) {
            setPlayerStart();
            RndApplication.getInstance().setMediaPlayerHasPlayed(true);
        }

        boolean isActivityPause = RndApplication.getInstance().isVideoActivityPause();
        // Restores the position saved before the screen went to the background, then clears the
        // flag so later prepares do not seek.
        if (isActivityPause) { // 如果Activity状态变过，恢复之前的进度
            mediaPlayer.seekTo(playPositionMs);
            Log.i("", "------------>重设进度" + playPositionMs);
            RndApplication.getInstance().setVideoActivityPause(false);
        }

        // Duration is read once per prepare. The seek math divides by it, so the loop skips seek
        // bar updates while it is zero.
        durationMs = mediaPlayer.getDuration();// 获取总时间
        durationText.setText(converLongTimeToStr(durationMs));// 总时间

        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            public void run() {
                // The runnable reposts itself first, so the loop keeps running every 50 ms until
                // removeHandler removes it.
                progressHandler.postDelayed(this, 50);

                // While the user drags the seek bar, the loop leaves the bar and the label alone,
                // so the thumb is not pulled back.
                if (!isSeekTracking && null != mediaPlayer) {
                    playPositionMs = mediaPlayer.getCurrentPosition();

                    if (durationMs > 0) {
                        // Maps milliseconds to the 0–500 bar: 30000 ms of 120000 ms gives 125.
                        progressSeekBar.setProgress((int) (playPositionMs * 500 / durationMs));
                    }

                    currentTimeText.setText(converLongTimeToStr(playPositionMs));// 当前播放时间
                }
            }
        };
        progressHandler.post(progressRunnable);
    }

    /**
     * 功能：重置状态
     */
    private void doCleanUp() {
        // Resets only the per-load fields; the player and the progress loop are left untouched.
        pendingIndex = 0;
        pendingCount = 0;
        isPrepared = false;
        isCleanedUp = false;
    }

    /**
     * 功能：释放播放器对象
     */
    private void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            // A playing player is stopped before release. The field is then nulled so every other
            // method sees that no player exists.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            Log.i(TAG, "---->即将releaseMediaPlayer");
            mediaPlayer.release();
            Log.i(TAG, "---->已经releaseMediaPlayer");
            mediaPlayer = null;
        }
    }

    /**
     * 功能：重写返回键影响
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back stops the progress loop and releases the player before the default handling
                // closes the screen.
                removeHandler();
                releaseMediaPlayer();
                doCleanUp();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 功能：错误提示
     */
    private void showErrorDialog() {
        // 自定义对话框
        if (null == errorDialog) {
            // Confirming the dialog stops the progress loop, releases the player and finishes the
            // screen.
            errorDialog = new DialogUtil(activityContext, false, true, "提示", "该视频无法播放", "", "确定", new DialogUtil.SureInterfance() {

                @Override
                public void sureTodo() {
                    removeHandler();
                    releaseMediaPlayer();
                    doCleanUp();
                    finish();
                }
            });
        }

        errorDialog.showCustomDialog();
    }

    /**
     * 功能：把毫秒转换成：01:20:30这种形式
     */
    private String converLongTimeToStr(long time) {
        // Example: 3725000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05". Under an hour the
        // hour part is dropped, so 65000 ms shows "01:05".
        int ss = 1000, mi = ss * 60, hh = mi * 60;

        long hour = (time) / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / ss;

        String strHour = hour < 10 ? "0" + hour : "" + hour;// 时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分
        String strSecond = second < 10 ? "0" + second : "" + second;// 秒
        return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : strMinute + ":" + strSecond;
    }

    private void setClick() {
        // Registers these views with the base class's click handling, which calls OnViewClick;
        // only the back image has a case there.
        setViewClick(R.id.textView_video_select_ok);// 选择
        setViewClick(R.id.textView_video_select_cancel);// 取消
        setViewClick(R.id.imageView_video_select_back);// 返回
        setViewClick(R.id.layout_video_select_down);
        setViewClick(R.id.layout_video_select_top);
    }

    @Override
    public void onResponsed(Request req) {
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {

            // Same teardown as the back key, followed by finishing the screen.
            case R.id.imageView_video_select_back:
                removeHandler();
                releaseMediaPlayer();
                doCleanUp();
                finish();
                break;
        }
    }

    private void removeHandler() {
        // Does nothing when the loop is not running. Nulling both fields lets startVideoPlayback
        // build a new loop later.
        if (null != progressHandler && null != progressRunnable) {
            progressHandler.removeCallbacks(progressRunnable);
            Log.i(TAG, "--------->removeCallbacks成功执行");
            progressHandler = null;
            progressRunnable = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the progress loop and disables the seek bar; the next tap reloads the source
        // through onSingleTapUp.
        isCompleted = true;// 已经播放完毕
        playIconView.setVisibility(View.VISIBLE);
        removeHandler();
        progressSeekBar.setEnabled(false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each successful prepare, whether first load or reload, goes on to start playback.
        isPrepared = true;
        if (isPrepared) {
            startVideoPlayback();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This is the only shown call of playVideo, so playback starts once the view has a texture
        // and again each time the texture comes back.
        playVideo(surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture; the Surface made from it is
        // released here.
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only stores the value; the seek waits until the drag ends.
        seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the drag so the progress loop stops moving the thumb, and pauses the player during
        // the drag.
        isSeekTracking = true;
        playPositionMs = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekTracking = false;
        // Converts back from the 0–500 scale: 125 on a 120000 ms video seeks to 30000 ms. The
        // product is computed in long arithmetic because durationMs is a long.
        mediaPlayer.seekTo(seekProgress * durationMs / 500);
        mediaPlayer.start();
    }

    /**
     * Set when the player reports the stream as not seekable; onScroll then no longer offers the
     * seek gesture.
     */
    private boolean isNotSeekable = false;

    @Override
    public boolean onInfo(MediaPlayer arg0, int what, int extra) {

        switch (what) {
            // When buffering starts, playback pauses and the loading overlay shows.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i(TAG, "onInfo------->what:" + what + ", extra:" + extra + "缓冲开始");
                Log.i(TAG, "isPlaying------->" + mediaPlayer.isPlaying());
                mediaPlayer.pause();
                gestureLoadingLayout.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "onInfo------->what:" + what + ", extra:" + extra + "缓冲结束");
                Log.i(TAG, "isPlaying------->" + mediaPlayer.isPlaying());
                gestureLoadingLayout.setVisibility(View.INVISIBLE);
                // Playback resumes after buffering only if the user had not paused it.
                if (!isPaused) {
                    mediaPlayer.start();
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                Log.i(TAG, "onInfo------->what:" + what + ", 速率：" + extra + "KB/s");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                isNotSeekable = true;
                Log.i(TAG, "onInfo------->what:" + what + ", extra:" + extra + "MEDIA_INFO_NOT_SEEKABLE--直播流");
                break;
        }

        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the error codes that set playError raise the error dialog. Other codes are only
        // logged or ignored, and the method returns false in every case.
        boolean playError = false;

        switch (what) {
            case -5:
                playError = true;
                Log.i(TAG, "onError------->what:" + what + ", extra:" + extra + "MEDIA_ERROR_IO");
                break;
            case -1007:
                playError = true;
                Log.i(TAG, "onError------->what:" + what + ", extra:" + extra + "MEDIA_ERROR_MALFORMED");
                break;
            case -1010:
                playError = true;
                Log.i(TAG, "onError------->what:" + what + ", extra:" + extra + "MEDIA_ERROR_UNSUPPORTED");
                break;
            case -110:
                playError = true;
                Log.i(TAG, "onError------->what:" + what + ", extra:" + extra + "MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                playError = true;
                Log.i(TAG, "onError------->what:" + what + ", extra:" + extra + "MEDIA_ERROR_UNKNOWN");
            case 200:
                Log.i(TAG, "onError------->what:" + what + ", extra:" + extra + "不可控制进度");
                break;
        }

        if (playError) {
            showErrorDialog();
        }

        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // The player's buffering percentage is shown as reported.
        bufferingText.setText("已缓冲: " + bufferingProgress + "%");
    }

}
