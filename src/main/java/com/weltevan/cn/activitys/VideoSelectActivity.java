/*
 * Shows a landscape full-screen preview of one video passed in the "video" intent extra and plays
 * it with a Vitamio MediaPlayer onto a TextureView; on confirm it sends the chosen video's fields
 * through MsgCenter and closes. Control flows from OnActCreate (views, extras) to
 * onSurfaceTextureAvailable, then playVideo (prepareAsync), then onPrepared, then
 * startVideoPlayback, which sizes the picture, starts it, and starts a 50 ms poller that drives
 * the seek bar. Touch scrolls seek, change the music volume or change the window brightness.
 * playPosition is shared by the poller, the gestures and the lifecycle callbacks; RndApplication's
 * video-pause flag makes the next preparation reset the player and seek back to it. Every exit
 * path runs removeHandler, releaseMediaPlayer and doCleanUp in that order.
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
import android.text.TextUtils;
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
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import net.elralio.util.DensityUtil;
import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

public class VideoSelectActivity extends BaseActivity implements
												GestureDetector.OnGestureListener,
												TextureView.SurfaceTextureListener, 
												View.OnTouchListener,
												SeekBar.OnSeekBarChangeListener ,
												MediaPlayer.OnBufferingUpdateListener,
												MediaPlayer.OnCompletionListener,
												MediaPlayer.OnErrorListener,
												MediaPlayer.OnInfoListener,
												MediaPlayer.OnPreparedListener{
	private Context context;
	/** 声音最大值 */
	private int maxVolume;
	/** 当前声音 */
	private int currentVolume;
	/** 当前亮度 */
	private int currentBrightness;
	/** 屏幕最大亮度 */
	private int maxBrightness = 255;
	/** 当前模式,1进度，2声音，3亮度 */
	private int gestureMode;
	/** 是否是第一次滑动 */
	private boolean gestureStarted;
	/** 是否是进度手势 */
	private boolean progressGesture;
	/** 点击暂停 */
	private boolean pausedByUser = false;
	//是否准备好
	private boolean prepared = false;
	private int videoWidth;
	private int videoHeight;
	//是否自动
	private boolean autoStart = false;
	private MediaPlayer mediaPlayer;
	private String videoUrl = "/sdcard/1.mp4";
	private String videoId = "";
	private String videoName = "";
	private String videoDuration = "";
	private String videoCover = "";
	/**
	 * Position in milliseconds; written by the poller, scroll seeks and pause/stop, and read back
	 * to resume after the activity returns.
	 */
	private long playPosition = 0;
	/**
	 * Stays 0 until startVideoPlayback reads the duration; the poller and the seek bar divide or
	 * multiply by it.
	 */
	private long totalDuration = 0;
	Boolean unusedFlagBoxed = false;
	
	private Surface videoSurface;
	private SurfaceTexture surfaceTexture;
	private AudioManager audioManager;
	private Handler progressHandler;
	private Runnable progressRunnable;
	/**
	 * True while a finger is on the seek bar, so the poller stops moving the thumb under it.
	 */
	private boolean seeking;
	/**
	 * Also read at buffering end to decide whether to restart playback.
	 */
	private boolean paused;
	/**
	 * Set by onCompletion; the next single tap then rebuilds the player instead of toggling pause.
	 */
	private boolean completed;
	/**
	 * Set from an info event; while true, horizontal scrolls no longer pick the progress gesture.
	 */
	private boolean notSeekable = false;
	/**
	 * Last seek-bar value, 0 to 500, applied only when the drag ends.
	 */
	private int seekProgress;
	//手势相关变量
	private GestureDetector gestureDetector;
	//音量，进度，亮度图标 
	private ImageView volumeIcon,progressIcon,brightnessIcon;
	//播放的title，播放时长，当前播放时长，缓冲的提示
	private TextView titleText,durationText,currentTimeText,loadingText;
	//音量，进度，亮度的文本
	private TextView volumeText,progressTimeText,brightnessText;
	private ImageView playButton;
	//整个布局，各个界面，seekBar
	private LinearLayout rootLayout,dialogLayout;
	private RelativeLayout volumeLayout,progressLayout,brightnessLayout,loadingLayout;
	private TextureView textureView;
	private SeekBar seekBar;
	//屏幕的宽高
	private int screenWidth,screenHeight;
	private DialogUtil errorDialog;
	private VideoList videoList;
	/**
	 * Static, so it is set from outside before launch; it picks which message the confirm button
	 * fires.
	 */
	public static boolean sendToChat = false;

	/** The call listeners of this screen, removed when it is destroyed. */
	private MsgListener callingListener, callEndListener;

	@Override
	public int getLayout() {
		return R.layout.activity_video_select;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first, because setClick and the listeners use the views it binds.
		context = VideoSelectActivity.this;
		initView();
		setClick();
		setFullScreen();
		
        // Kept in fields so onDestroy can remove exactly these instances; a "Calling" message
        // pauses playback.
        MsgCenter.addListener(callingListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String what, Object... msgBody) {
                setPlayerPause();
            }
        }, "android.action.Calling");
        
        MsgCenter.addListener(callEndListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String what, Object... msgBody) {
            }
        }, "android.action.CallEnd");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the display, so the surface is attached again if the player survived.
		if (mediaPlayer != null && videoSurface != null) {
			mediaPlayer.setSurface(videoSurface);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the pause so playVideo and startVideoPlayback reset the player and seek back to
		// playPosition.
		RndApplication.getInstance().setVideoActivityPause(true);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.releaseDisplay();
		}
		Log.i(TAG, "------->onPause执行完毕");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "------->onStop开始");
		removeHandler();
		// The player is released on stop; if the surface becomes available again, playVideo builds
		// a new one and the saved position is restored after preparation.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playPosition = mediaPlayer.getCurrentPosition();
			}
			releaseMediaPlayer();
		}
		Log.i(TAG, "------->onStop执行完毕");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MsgCenter.remove(callingListener);
		MsgCenter.remove(callEndListener);
		// Cleared so a fresh launch does not seek to a stale position.
		RndApplication.getInstance().setVideoActivityPause(false);
		removeHandler();
	}
	
	/**
	 * 主要页面的初始化
	 */
	@SuppressLint("HandlerLeak")
	private void initView() {
		textureView = (TextureView)findViewById(R.id.textureView_video);
		textureView.setSurfaceTextureListener(this);
		
		textureView.setOnTouchListener(this);
		seekBar = (SeekBar)findViewById(R.id.seekBar);
		// Progress uses a fixed 0..500 scale: 30000 ms of 120000 ms shows as 125.
		seekBar.setMax(500);
		seekBar.setOnSeekBarChangeListener(this);
		
		titleText = (TextView)findViewById(R.id.textView_video_select_title);
		durationText = (TextView)findViewById(R.id.textView_duration);
		currentTimeText = (TextView)findViewById(R.id.textView_current);
		loadingText = (TextView)findViewById(R.id.textView_loading);
		dialogLayout = (LinearLayout)findViewById(R.id.layout_video_select_dialog);
		loadingLayout = (RelativeLayout)findViewById(R.id.gesture_loading_layout);
		playButton = (ImageView)findViewById(R.id.imageView_video_select_play);
		rootLayout = (LinearLayout)findViewById(R.id.layout_video_select_root);
		volumeLayout = (RelativeLayout)findViewById(R.id.gesture_volume_layout);
		progressLayout = (RelativeLayout)findViewById(R.id.gesture_progress_layout);
		brightnessLayout = (RelativeLayout)findViewById(R.id.gesture_brightness_layout);
		//播放的时间，音量，亮度的提示
		progressTimeText = (TextView)findViewById(R.id.geture_tv_progress_time);
		volumeText = (TextView)findViewById(R.id.geture_tv_volume_percentage);
		brightnessText = (TextView)findViewById(R.id.geture_tv_brightness_percentage);
		progressIcon = (ImageView)findViewById(R.id.gesture_iv_progress);
		volumeIcon = (ImageView)findViewById(R.id.gesture_iv_player_volume);
		brightnessIcon = (ImageView)findViewById(R.id.gesture_iv_player_brightness);
		
		// 手势监听
		gestureDetector = new GestureDetector(this , this);
		//整个一级布局可长按
		rootLayout.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		// Both the TextureView and the root layout send touches to onTouch and from there to the
		// gesture detector.
		rootLayout.setOnTouchListener(this);
		//声音的管理
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Starting value, 0..255, for the brightness gesture.
        currentBrightness = getScreenBrightness();
        // If the Vitamio libraries are not ready, the method returns before reading the extras and
        // videoUrl keeps its default.
        if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		
        videoList = (VideoList)getIntent().getSerializableExtra("video");
        if (videoList != null) {
			videoUrl = videoList.videourl;
			videoDuration = videoList.videoduration;
			Log.i(TAG, "--->videoList=" + videoList);
			// A URL without the suffix gets it appended, e.g. ".../clip" becomes ".../clip.m3u8".
			if (!videoUrl.endsWith(".m3u8")) {
				videoUrl += ".m3u8";
			}
			videoCover = videoList.videoimg;
			videoId = videoList.videoid;
			videoName = videoList.videoname;
		}
        if (videoName != null) {
            titleText.setText(videoName);
		}
	}
	

	/**
	 * Used by the "Calling" listener; it does not touch pausedByUser or the pause dialog.
	 */
	public void setPlayerPause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			paused = true;
			playButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void setPlayerStart() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			paused = false;
			playButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger ends any gesture: mode 0 makes later scrolls choose a new mode, and
		// all overlays hide.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			gestureMode = 0;
			volumeLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			brightnessLayout.setVisibility(View.INVISIBLE);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Arms mode selection for the first onScroll of this touch; returning false leaves the
		// event unconsumed.
		gestureStarted = true;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Toggles play/pause with the pause dialog, or after completion reloads the source and
		// prepares again, which restarts the poller through onPrepared.
		if (!completed) {
			if (paused) {
				paused = false;
				pausedByUser = false;
				playButton.setVisibility(View.INVISIBLE);
				mediaPlayer.start();
				dialogLayout.setVisibility(View.INVISIBLE);
			}else {
				paused = true;
				pausedByUser = true;
				playButton.setVisibility(View.VISIBLE);
				mediaPlayer.pause();
				dialogLayout.setVisibility(View.VISIBLE);
			}
		}else {
			completed = false;
			seekBar.setEnabled(true);
			playButton.setVisibility(View.INVISIBLE);
			// Reset returns the finished player to the idle state so setDataSource can be called
			// again.
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(videoUrl);
			} catch (Exception exp) {
				exp.printStackTrace();
				showErrorDialog();
				return false;
			}
			mediaPlayer.prepareAsync();
			if (textureView != null) {
				// Reuses the current Surface or builds one from the SurfaceTexture saved in
				// onSurfaceTextureAvailable.
				if (videoSurface == null) {
					videoSurface = new Surface(surfaceTexture);
				}
				mediaPlayer.setSurface(videoSurface);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(VideoSelectActivity.this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnErrorListener(this);
			}else {
				ToastUtil.showShort(context, "textureView初始化失败");
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		// The mode is picked only on the first scroll after a down: a mostly horizontal move
		// seeks; otherwise a start in the right half of the screen gives volume (2) and the left
		// half gives brightness (3).
		if (gestureStarted) {
			// 左右滑动,进度条
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				if (mediaPlayer != null && !notSeekable) {
					volumeLayout.setVisibility(View.INVISIBLE);
					brightnessLayout.setVisibility(View.INVISIBLE);
					progressLayout.setVisibility(View.VISIBLE);
					gestureMode = 1;
					progressGesture = true;
				}
			} else if (e1.getRawX() > screenWidth / 2) {
				Log.i("", "-------->RawX=" + e1.getRawX() + "," + "screenWidth=" + screenWidth+ ",亮度");
				brightnessLayout.setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.INVISIBLE);
				volumeLayout.setVisibility(View.VISIBLE);
				gestureMode = 2;
				progressGesture = false;
			} else {
				Log.i("", "-------->RawX=" + e1.getRawX() + "," + "screenWidth=" + screenWidth+ ",音量");
				progressLayout.setVisibility(View.INVISIBLE);
				volumeLayout.setVisibility(View.INVISIBLE);
				brightnessLayout.setVisibility(View.VISIBLE);
				gestureMode = 3;
				progressGesture = false;
			}
		}
		// Each horizontal event of at least 3 dp steps 3 s: 10000 becomes 7000 going back and 2500
		// becomes the floor of 3000; forward with a total of 60000, 40000 becomes 43000 and 44000
		// jumps to 50000.
		if (gestureMode == 1) {
			// 进度调节
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (distanceX >= DensityUtil.dip2px(VideoSelectActivity.this, 3)) { // 左滑
					progressIcon.setImageResource(R.drawable.souhu_player_backward);
					if (playPosition > 3000) {
						playPosition = playPosition - 3000;
					} else {
						playPosition = 3000;
					}
				} else if (distanceX <= -DensityUtil.dip2px(VideoSelectActivity.this, 3)) { // 右滑
					progressIcon.setImageResource(R.drawable.souhu_player_forward);
					if (playPosition < totalDuration - 16000) {
						playPosition = playPosition + 3000;
					} else {
						playPosition = totalDuration - 10000;
					}
				}
			}
			progressTimeText.setText(converLongTimeToStr(playPosition)+ "/" + converLongTimeToStr(totalDuration));
			// The seek is issued on every scroll event in this mode, even when the move stayed
			// under the threshold.
			mediaPlayer.seekTo(playPosition);
		} else if (gestureMode == 2) {
			// 声音调节
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				if (distanceY >= DensityUtil.dip2px(VideoSelectActivity.this, 4)) { // 上滑
					if (currentVolume < maxVolume) {
						currentVolume++;
					}
					volumeIcon.setImageResource(R.drawable.souhu_player_volume);
				} else if (distanceY <= -DensityUtil.dip2px(VideoSelectActivity.this, 4)) { // 下滑
					if (currentVolume > 0) {
						currentVolume--;
						if (currentVolume == 0) {
							volumeIcon.setImageResource(R.drawable.souhu_player_silence);
						}
					}
				}
				// Integer percentage: volume 7 of 15 shows 46%.
				int percentage = (currentVolume * 100) / maxVolume;
				volumeText.setText(percentage + "%");
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume, 0);
			}
		} else if (gestureMode == 3) {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				// Steps of 5, clamped to 255 at the top and 51 at the bottom: 252 goes up to 255,
				// and 53 goes down to 51, shown as 20%.
				if (distanceY >= DensityUtil.dip2px(VideoSelectActivity.this, 4)) { // 增亮
					if (currentBrightness < (maxBrightness - 5)) {
						currentBrightness = currentBrightness + 5;
					} else {
						currentBrightness = maxBrightness;
					}
				} else if (distanceY <= -DensityUtil.dip2px(VideoSelectActivity.this, 4)) { // 减暗
					if (currentBrightness > 55) {
						currentBrightness = currentBrightness - 5;
					} else {
						currentBrightness = 51;
					}
				}
				int percentage = (currentBrightness * 100) / maxBrightness;
				brightnessText.setText(percentage + "%");
				// Changes only this window's brightness, not the system setting read in
				// getScreenBrightness.
				setScreenBrightness(VideoSelectActivity.this, currentBrightness);
			}
		}
		// Cleared so the rest of this drag keeps the mode picked above.
		gestureStarted = false;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}
	
	/**
	 * 设置屏幕亮度
	 * 
	 * @param activity
	 * @param value 0-255
	 */
	public static void setScreenBrightness(Activity activity, int value) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Maps 0..255 to the 0..1 window scale: 51 gives 0.2.
		params.screenBrightness = value / 255.0f;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * 获取屏幕亮度
	 * 
	 * @return 0-255
	 */
	private int getScreenBrightness() {
		// Falls back to full brightness when the system setting cannot be read.
		int nowBrightnessValue = 255; // 最亮
		try {
			nowBrightnessValue = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {

		}
		return nowBrightnessValue;
	}
	
	private void playVideo(SurfaceTexture surfaceTexture) {
		// Clears the size and preparation flags, reuses any existing player, and builds a new
		// Surface from the texture before preparing asynchronously.
		doCleanUp();
		try 
		{
			boolean isActivityPause = RndApplication.getInstance().isVideoActivityPause();
			boolean reusedPlayer = mediaPlayer != null;
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer(this,true);
			}
			
			// After a pause, the position is saved only if the player survived; reset then returns
			// a used player to idle so setDataSource is allowed.
			if (isActivityPause) {
				Log.i(TAG, "---->reset");
				if (reusedPlayer) {
					playPosition = mediaPlayer.getCurrentPosition();
				}
				mediaPlayer.reset();
			}
			
			mediaPlayer.setDataSource(videoUrl);
			// Stored so onResume can reattach it and onSurfaceTextureDestroyed can release it.
			videoSurface = new Surface(surfaceTexture);
			mediaPlayer.setSurface(videoSurface);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnErrorListener(this);
			// Hardware volume keys then adjust the music stream that the volume gesture also
			// changes.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			showErrorDialog();
		}
	}
	
	private void setFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@SuppressLint("NewApi")
	private void adjustAspectRatio(int videoWidth, int videoHeight) {
		int viewWidth = textureView.getWidth();
		int viewHeight = textureView.getHeight();
		double aspectRatio = (double) videoHeight / videoWidth;
		
		int newWidth, newHeight;
		if (viewHeight > (int) (viewWidth * aspectRatio)) {
			// limited by narrow width; restrict height
			newWidth = viewWidth;
			newHeight = (int) (viewWidth * aspectRatio);
		} else {
			// limited by short height; restrict width
			newWidth = (int) (viewHeight / aspectRatio);
			newHeight = viewHeight;
		}
		int xoff = (viewWidth - newWidth) / 2;
		int yoff = (viewHeight - newHeight) / 2;
		Log.i(TAG+"屏幕信息---------->", "video=" + videoWidth + "x" + videoHeight +
					     " view=" + viewWidth + "x" + viewHeight +
					     " newView=" + newWidth + "x" + newHeight + 
					     " off=" + xoff + "," + yoff);
		
		Matrix txform = new Matrix();
		textureView.getTransform(txform);
		// setScale replaces whatever getTransform copied in, so the result is exactly this scale
		// followed by the centring translation.
		txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
		txform.postTranslate(xoff, yoff);     
		textureView.setTransform(txform);
	}
	
	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// A non-positive duration is treated as unplayable and shows the error dialog instead of
		// starting.
		if (mediaPlayer != null && mediaPlayer.getDuration() <= 0) {
			showErrorDialog();
		}else {
			adjustAspectRatio(mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight());
			if (!mediaPlayer.isPlaying()) {
				setPlayerStart();
				RndApplication.getInstance().setMediaPlayerHasPlayed(true);
			}
			//播放后设置进度
			boolean isActivityPause = RndApplication.getInstance().isVideoActivityPause();
			// Seeks back to the position saved around the pause, then clears the flag so later
			// preparations start at 0.
			if (isActivityPause) {
				mediaPlayer.seekTo(playPosition);
				Log.i("", "------------>重设进度" + playPosition);
				RndApplication.getInstance().setVideoActivityPause(false);
			}
			totalDuration = mediaPlayer.getDuration();
			durationText.setText(converLongTimeToStr(totalDuration));
			// If the intent gave no duration, it is formatted from the player in the 20'30" form
			// sent on confirm.
			if (TextUtils.isEmpty(videoDuration)) {
				videoDuration = converLongTimeToStr_2(totalDuration);
			}
			
			// The runnable re-posts itself first, so it keeps running every 50 ms until
			// removeHandler cancels it; at 30000 of 120000 ms it sets progress 125.
			progressHandler = new Handler();
			progressRunnable = new Runnable() {
				@Override
				public void run() {
					progressHandler.postDelayed(this, 50);
					if (!seeking && mediaPlayer != null) {
						playPosition = mediaPlayer.getCurrentPosition();
						seekBar.setProgress((int) (playPosition * 500 / totalDuration));
						currentTimeText.setText(converLongTimeToStr(playPosition));
					}
				}
			};
			progressHandler.post(progressRunnable);
		}
	}
	
	private void doCleanUp() {
		// Resets the size and preparation fields; playVideo and every teardown path call it.
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		//是否自动
		autoStart = false;
	}
	
	/**
	 * Stops only a playing player before release; the field is nulled so later null checks skip
	 * it.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key runs the same teardown as the back button before the default handling
		// closes the screen.
		case KeyEvent.KEYCODE_BACK:
			removeHandler();
			releaseMediaPlayer();
			doCleanUp();
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 把毫秒转换成：01:20:30这种形式
	 * @param time
	 * @return
	 */
	private String converLongTimeToStr(long time) {  
        // Example: 5430000 ms gives 1 h, 30 min, 30 s, so "01:30:30"; 90000 ms gives "01:30"
        // because hours are shown only when nonzero.
        int ss = 1000;  
        int mi = ss * 60;  
        int hh = mi * 60;  
  
        long hour = time/hh;  
        long minute = (time-hour*hh)/mi;  
        long second = (time-hour*hh-minute*mi)/ss;  
  
        String strHour = hour < 10 ? "0"+hour:""+hour;  
        String strMinute = minute < 10 ? "0"+minute:""+minute;  
        String strSecond = second < 10 ? "0"+second:""+second;  
        String timeStr = null;
        if (hour > 0) {
        	timeStr = strHour + ":" + strMinute + ":" + strSecond;
		}else {
			timeStr = strMinute + ":" + strSecond;
		}
        return timeStr;  
    }
	
	/**
	 * 把毫秒转换成：20'30" 这种形式
	 * @param time
	 * @return
	 */
	private String converLongTimeToStr_2(long time) { 
		
        // Hours fold into unpadded minutes: 5430000 ms gives "90'30\" " and 90000 ms gives
        // "01'30\" ", both with a trailing space.
        int ss = 1000;  
        int mi = ss * 60;  
        int hh = mi * 60;  
  
        long hour = time/hh;  
        long minute = (time-hour*hh)/mi;  
        long second = (time-hour*hh-minute*mi)/ss;  
  
        String strHour = hour < 10 ? "0"+hour:""+hour;  
        String strMinute = minute < 10 ? "0"+minute:""+minute;  
        String strSecond = second < 10 ? "0"+second:""+second;  
        
        String timeStr = null;
        if (hour > 0) {
        	timeStr = (hour * 60 + minute) + "'" + strSecond + "\" ";
		}else {
			timeStr = strMinute + "" + "'" + strSecond + "\" ";
		}
        
        return timeStr;  
    }
	
	private void setClick() {
		// The two layout ids registered at the end fall into the switch's default branch and do
		// nothing.
		setViewClick(R.id.textView_video_select_ok);
		setViewClick(R.id.textView_video_select_cancel);
		setViewClick(R.id.imageView_video_select_back);
		setViewClick(R.id.layout_video_select_down);
		setViewClick(R.id.layout_video_select_top);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_video_select_back:
			removeHandler();
			releaseMediaPlayer();
			doCleanUp();
			finish();
			break;
		case R.id.textView_video_select_ok:
			// Confirm always fires "8080" with the id. It then sends either id, URL and cover to
			// the chat action or cover and duration as "8081", depending on sendToChat, and then
			// tears down and finishes.
			final Object[] str = {videoId,videoUrl,videoCover};
			final Object[] str_1 = {videoCover,videoDuration};
			MsgCenter.fireNull("8080", videoId);
			Log.i(TAG, "--->要发的videoDuration=" + videoDuration);
			if (sendToChat) {
				MsgCenter.fireNull("android.action.sendChatVideo", str);
			}else {
				MsgCenter.fireNull("8081", str_1);
			}
			removeHandler();
			releaseMediaPlayer();
			doCleanUp();
			finish();
			break;
		case R.id.textView_video_select_cancel:
			// Dismisses the pause dialog and resumes; pausedByUser stays as it was.
			playButton.setVisibility(View.INVISIBLE);
			dialogLayout.setVisibility(View.INVISIBLE);
			paused = false;	
			mediaPlayer.start();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResponsed(Request req) {
		
	}
	
	private void removeHandler() {
		// Both fields are nulled, so a second call does nothing and startVideoPlayback must build
		// a new poller.
		if (progressHandler != null && progressRunnable != null) {
			progressHandler.removeCallbacks(progressRunnable);
			Log.i(TAG, "--------->removeCallbacks成功执行");
			progressHandler = null;
			progressRunnable = null;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the poller and locks the seek bar; the next tap, through completed, re-enables it
		// and reloads.
		completed = true;
		playButton.setVisibility(View.VISIBLE);
		removeHandler();
		seekBar.setEnabled(false);
	}

	//准备完成后开始播放
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Preparation finishing is the only path that starts playback and the poller.
		prepared = true;
		if (prepared) {
			startVideoPlayback();
		}
		
	}

	//Surface可用时开始播放
	@Override
	public void onSurfaceTextureAvailable(
			SurfaceTexture surfaceTexture, int width, int height) {
		// Saved so a restart after completion can build a new Surface from it.
		this.surfaceTexture = surfaceTexture;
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
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface,int width, int height) {
		
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Only records the value; the seek happens when the drag ends.
		seekProgress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses and marks seeking so the poller does not fight the drag.
		seeking = true;
		playPosition = mediaPlayer.getCurrentPosition();
		mediaPlayer.pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
		// Progress 250 with a total of 120000 seeks to 60000 ms; playback then resumes whatever
		// the earlier pause state was.
		mediaPlayer.seekTo((seekProgress * totalDuration / 500));
		mediaPlayer.start();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:                             //开始缓冲
			Log.i(TAG, "onInfo------->what:" + what + ", extra:" + extra+ "缓冲开始");
			Log.i(TAG, "isPlaying------->" + mediaPlayer.isPlaying());
			// Pauses while buffering and shows the loading overlay; buffering end resumes only if
			// the user or a call had not paused.
			mediaPlayer.pause();
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:                             //缓冲结束
			Log.i(TAG, "onInfo------->what:" + what + ", extra:" + extra	+ "缓冲结束");
			Log.i(TAG, "isPlaying------->" + mediaPlayer.isPlaying());
			loadingLayout.setVisibility(View.INVISIBLE);
			if (!paused) {
				mediaPlayer.start();
			}
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:                                 //直播流 
			notSeekable = true;
			Log.i(TAG, "onInfo------->what:" + what + ", extra:" + extra	+ "MEDIA_INFO_NOT_SEEKABLE--直播流");
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:                        //下载率改变
			Log.i(TAG, "onInfo------->what:" + what + ", 速率：" + extra + "KB/s");
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Codes that set playError show the dialog that ends the screen; the others are only
		// logged.
		boolean playError = false;
		switch (what) {
		case -1010:
			Log.i(TAG, "onError------->what:" + what + ", extra:" + extra	+ "MEDIA_ERROR_UNSUPPORTED");
			playError = true;
			break;
		case -1007:
			Log.i(TAG, "onError------->what:" + what + ", extra:" + extra	+ "MEDIA_ERROR_MALFORMED");
			break;
		case -110:
			Log.i(TAG, "onError------->what:" + what + ", extra:" + extra	+ "MEDIA_ERROR_TIMED_OUT");
			playError = true;
			break;
		case -5:
			Log.i(TAG, "onError------->what:" + what + ", extra:" + extra	+ "MEDIA_ERROR_IO");
			playError = true;
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.i(TAG, "onError------->what:" + what + ", extra:" + extra	+ "MEDIA_ERROR_UNKNOWN");
			playError = true;
			// falls through
		case 200:
			Log.i(TAG, "onError------->what:" + what + ", extra:" + extra	+ "不可控制进度");
			break;
		default:
			break;
		}
		if (playError) {
			showErrorDialog();
		}
		return false;
	}
	
	private void showErrorDialog() {
		// The dialog is built once and reused; its confirm action tears down the player and
		// finishes.
		if (errorDialog == null) {
			errorDialog = new DialogUtil(context, false, true, "提示",
					"该视频无法播放", "", "确定", new DialogUtil.SureInterfance() {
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
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int progress) {
		// Updates the loading overlay text with the buffered percentage.
		loadingText.setText("已缓冲: " + progress +"%");
	}
}
