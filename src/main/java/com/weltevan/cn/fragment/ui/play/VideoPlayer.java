/*
 * A RelativeLayout that plays a network video in a VideoView and tracks its play state, reporting
 * state and progress to a VideoListener. On the first size change it adds the video view, a
 * centred network-speed label and a centred loading view, and only then attaches the playback
 * listeners. A Handler drives the timed work: progress polling, auto-hiding the controller,
 * refreshing the speed label and hiding the loading view. Touches toggle the controller, and a
 * horizontal drag adds up seconds that are applied as a seek on release. A connectivity receiver
 * is registered at construction and stays registered until unRegistBroadCast is called.
 */
package com.weltevan.cn.fragment.ui.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.RndLog;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.TrafficStatsUtil;

public class VideoPlayer extends RelativeLayout{

	/**
	 * Handler message codes. 0 polls progress and 1 auto-hides the controller; the callback also
	 * handles the bare codes 10 (speed label refresh), 17 (clears volumeAdjusting) and 20 (hides
	 * the loading view).
	 */
	private static final int MSG_TOPBOTTOM_HIDE = 1;
	private static final int MSG_UPDATE_PROGRESS = 0;

	/**
	 * Play state codes, sent to onVideoStateChange and returned by getPlayState. Only in
	 * STATE_IDLE does startVideo start playback, and only in STATE_IDLE does onPrepared fire
	 * onVideoInitComplete.
	 */
	private static final int STATE_ERROR = 104;
	private static final int STATE_IDLE = 99;
	private static final int STATE_PAUSE = 102;
	private static final int STATE_PLAYING = 103;
	private static final int STATE_BUFFERING = 105;
	private static final int STATE_COMPLELE = 106;
	private static final String TAG = "com.weltevan.cn.VideoPlayer";

	private Activity activity;
	private AudioManager audioManager;
	private VideoView videoView;
	private boolean controllerShowing;
	/**
	 * Last playback position in ms, read by the progress poll and by checkNetworkInfo; it is the
	 * base for drag seeks and the resume point after a network error.
	 */
	private int currentPosition ;
	private int videoDuration;
	private boolean networkConnected;// 网络是否可用
	/**
	 * Set only when the network drops after a first prepare with a URI present, and cleared when a
	 * network returns; while set, startPlay reports an error and rePlay skips progress polling.
	 */
	private boolean netUnavailable;
	private Uri videoUri;
	private int viewWidth;
	private int viewHeight ;
	private int minViewSize ;
	private View loadingView;
	private int savedVolume;
	private TextView centerProgressText;
	private ProgressBar centerProgressBar;
	private float lastTouchX;
	private boolean volumeAdjusting;
	private float touchDownY;
	private int playState = STATE_IDLE;// 播放初始默认的时候STATE_IDEL
	private int startCount = 0;
	/**
	 * Stays -1 until the first onPrepared sets it to 0; checkNetworkInfo flags netUnavailable only
	 * after that.
	 */
	private int prepareStatus = -1;
	/**
	 * Net seconds the current horizontal drag moves playback, one step per qualifying move event
	 * and reset on each touch down.
	 */
	private int seekOffsetSeconds;
	/**
	 * Pixel distance a drag must exceed before it seeks, recomputed on every touch event; for
	 * example, a width of 1080 gives 1080 / 60 = 18 px.
	 */
	private int seekThreshold;
	private float touchStartX;//触摸事件开始i时候X的位置
	private boolean liveMode;// 是否为直播模式
	private int initialVolume;
	private int maxVolume;
	private int seekDivisor = 60;//控件宽度分成60等分，作为横向seek的滑动阈值
	private TextView netSpeedText;//显示的是网速
	/**
	 * True between buffering start and end, so that resuming from pause restarts the speed label
	 * refresh.
	 */
	private boolean netSpeedBuffering;
	private VideoListener videoListener; 
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// This message drives progress reporting: it re-posts itself every
			// 1000 ms and stops as soon as the video is no longer playing.
			case MSG_UPDATE_PROGRESS://底部横向进度条
				if(videoView != null){
					if(videoView.isPlaying()){
						currentPosition = videoView.getCurrentPosition();
						if (videoListener!=null) {
							videoListener.onVideoProgressChange(videoView, currentPosition, videoDuration);
						}
						// Checked again after the listener callback, so a pause triggered inside
						// that callback ends the once-per-second loop.
						if (videoView.isPlaying()) {
							handler.removeMessages(MSG_UPDATE_PROGRESS);
							handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,1000);
						}
					}
				}
				break;
			case MSG_TOPBOTTOM_HIDE:
				// While the controller's list is visible, the hide is postponed by scheduling
				// another delayed hide instead of hiding now.
				if(videoListView != null && videoListView.getVisibility() == View.VISIBLE){//hide
					hideControllerDelay();
				}else{
					hideController();
				}
				break;
			case 17:
				volumeAdjusting = false;
				break;
			case 10:
				// Refreshes the speed label once a second until a pause, exit, error or buffering
				// end removes message 10.
				setRxByte(true);
				handler.removeMessages(10);
				handler.sendEmptyMessageDelayed(10, 1000);
				break;
			// Posted 3000 ms after a drag seek so that the seek preview stays on screen briefly.
			case 20://隐藏中央的progressBarv
				loadingView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Pending start position; -1 means none. onPrepared applies it once and then resets it.
	 */
	private int seekToPosition = -1;
	private ListView videoListView;
	private View downloadLayout;
	private View controllerView;
	private SeekBar seekBar;
	private NetCheckReceiver netCheckReceiver;


	public VideoPlayer(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity, because the cast throws otherwise; the one- and
		// two-argument constructors pass their context through unchanged.
		this.activity = (Activity) context;
		init();
	}
	
	public VideoPlayer(Context context) {
		this(context, null);
	}
	
	public VideoPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	
	//初始化
	private void init() {
		// The child views are only created here; onSizeChanged adds them once a size is known.
		videoView = new VideoView(getContext());
		netSpeedText = new TextView(getContext());
		
		loadingView = View.inflate(getContext(), R.layout.single_progress, null);
		centerProgressText = (TextView) loadingView.findViewById(R.id.tv_center_pro);
		centerProgressBar = (ProgressBar) loadingView.findViewById(R.id.pb_center);
		loadingView.setVisibility(View.GONE);
		
		// The initial and maximum music-stream volumes are read once, at construction.
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// Registers on every construction; the owner must call unRegistBroadCast, since detaching
		// from the window does not unregister.
		regListenerNet();
	}

	/**
	 * 注册网络广播接收监听!
	 */
	private void regListenerNet() {
		netCheckReceiver = new NetCheckReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(netCheckReceiver, intentFilter);
	}
	
	/**
	 * 播放网络视频!
	 * netUri
	 * 视频播放地址
	 * seekToTime
	 * 视频播放初始位置(播放进度)
	 */
	public void startVideo(String netUri,int seekToTime) {
		videoUri = Uri.parse(netUri);
		// The start position is stored for onPrepared. If the state is not idle, only the URI and
		// position change and nothing is restarted here.
		seekToPosition = seekToTime;
		if (playState == STATE_IDLE) {
			startPlay();
		}
	}
	
	/**
	 * 设置直播模式!
	 * isLive
	 * true:直播;false:播放网络视频!
	 */
	public void setLive(boolean isLive){
		this.liveMode = isLive;
	}
	
	
	/**
	 * 暂停播放视频!
	 * 但是播放没有退出!
	 */
	public void parseVideo() {
		// Pauses playback, stops progress polling and the speed refresh, and cancels the pending
		// hide so that the controller stays shown.
		videoView.pause();
		playState = STATE_PAUSE;
		if (videoListener != null) {
			videoListener.onVideoStateChange(videoView, playState);
		}
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		handler.removeMessages(10);
		setRxByte(false);
		cancelDelayHide();
		showController();
	}

	/**
	 * 退出播放
	 */
	public void exitPlayer() {
		// Resetting to idle lets the next startVideo play again and lets the next onPrepared fire
		// onVideoInitComplete again.
		playState = STATE_IDLE;
		netSpeedBuffering = false;
		handler.removeMessages(10);
		setRxByte(false);
		videoView.exitPlayer(true);
	}
	
	/**
	 * 再次播放!
	 */
	public void rePlay() {
		// Error, completed and code 101 restart through replay; pause resumes in place and
		// restarts the speed refresh if buffering was under way.
		switch (playState) {
		case 101:
		case STATE_ERROR:
		case STATE_COMPLELE:
			delayHideControl();
			replay();// 重新播放
			break;
		case STATE_PAUSE://暂停恢复播放
			playState = STATE_PLAYING;
			videoView.start();
			if (netSpeedBuffering) {
				handler.removeMessages(10);
				handler.sendEmptyMessage(10);
			}
			break;
		default:
			break;
		}
		// Progress polling restarts 500 ms later from every state, unless the network has been
		// flagged unavailable.
		if (!netUnavailable) {
			// 进行实时progress显示!
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
		}
	}
	

	/**
	 * 延迟隐藏 播放控制(播放确认啦，用户不在操作啦)
	 */
	public void delayHideControl(){
		// Removes any queued hide first so that only one is pending; hideControllerDelay on its
		// own only adds another.
		cancelDelayHide();
		hideControllerDelay();
	}
	
	/**
	 * 设置播放器控制界面!
	 */
	public void setControl(View control) {
	    controllerView = control;
	}

	public int getPlayState() {
		return playState;
	}
  
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		RndLog.i(TAG, "当前VideoPlayer---thisW==" + viewWidth + "   thisH==" + viewHeight);
		// On the first size change the video view is added and its listeners are installed; later
		// changes only rescale the video.
		if (videoView.getParent() == null) {
	        LayoutParams params = new LayoutParams
	                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        params.addRule(RelativeLayout.CENTER_IN_PARENT);
	        addView(videoView,params);
			initVideoView();//videoView初始化
		} else {
			//videoView等比例同时适配layout尺寸！
			calculate();
		}
		if (netSpeedText.getParent() == null) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			netSpeedText.setBackgroundColor(Color.parseColor("#33000000"));
			addView(netSpeedText, params);
		}
		
		// The loading view gets a fixed 100 x 50 dp box in the centre.
		if(loadingView.getParent() == null){
			LayoutParams params = new LayoutParams(CommonUtils.dp2px(getContext(), 100),
					CommonUtils.dp2px(getContext(), 50));
	        params.addRule(RelativeLayout.CENTER_IN_PARENT);
	        addView(loadingView,params);
			
		}		
	}
	
	private void startPlay() {
		// Exceptions from isPlaying are ignored and the start continues.
		try {
			if (videoView != null && videoView.isPlaying()) {
				return;
			}
		} catch (Exception e) {
		}
		// With the network flagged down, no URI is set: a toast is shown and an error state is
		// reported instead.
		if (netUnavailable) {// 网络不可用
			ToastUtil.showShort(getContext(), "请检查你的网络！！！");
			playState = STATE_ERROR;
			if (videoListener != null) {
				videoListener.onVideoStateChange(videoView, playState);
			}
		} else {
			if (videoUri != null) {
				RndLog.i(TAG, "playUri ===" + videoUri);
				// Preparation completes asynchronously, and onPrepared then seeks, starts and
				// reports state.
				videoView.setVideoURI(videoUri);
			}
		}
	}
	
	
	/** videoView
	 * 按控件尺寸等比例缩放视频！
	 */
	private void calculate() {
		// 获取原始视频尺寸
		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();
		// 视频播放尺寸处理
		if (videoWidth > 0 && videoHeight > 0) {
			float wRatio = (float) viewWidth / (float) videoWidth;
			float hRatio = (float) viewHeight / (float) videoHeight;
			float ratio = Math.min(wRatio, hRatio);
			videoWidth = (int) ((float) videoWidth * ratio);
			videoHeight = (int) ((float) videoHeight * ratio);
			videoView.setVideoScale(videoWidth, videoHeight);
		}
	}
	
	/**
	 * 网络状态监测!
	 */
	private void checkNetworkInfo(){
		// Snapshots the position first, then checks mobile data before Wi-Fi.
		currentPosition = videoView.getCurrentPosition();
		ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		// wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			// The mobile-data toast appears only when a video is set and the previous check had
			// already seen a network.
			if (videoUri != null && networkConnected) {
				Toast.makeText(activity, "您正在使用4G/3G/2G网络!", Toast.LENGTH_LONG).show();
			}
			netUnavailable = false;
			networkConnected = true;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			netUnavailable = false;
			networkConnected = true;
		} else {
			networkConnected = false;
			// Losing the network before the first prepare leaves netUnavailable unchanged.
			if(videoUri != null && prepareStatus == 0){
				netUnavailable = true;
				Toast.makeText(activity, "网络中断，请检查", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 退出视频播放!
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Unlike exitPlayer, this leaves playState unchanged and the receiver registered.
		super.onDetachedFromWindow();
		netSpeedBuffering = false;
		handler.removeMessages(10);
		setRxByte(false);
		videoView.exitPlayer(true);
	}
	
	public void unRegistBroadCast(){
		// Must be called once per construction; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		activity.unregisterReceiver(netCheckReceiver);
	}
	
	public void hideVideoView() {
		videoView.setVisibility(View.GONE);
	}
	
	public void showVideoView() {
		videoView.setVisibility(View.VISIBLE);
	}

	/** 广播接收!
	 * @Description: 网络状况广播接收!
	 */
	class NetCheckReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetworkInfo();
			}
		}
	}
	
	public int getPosition() {
		return currentPosition;
	}
	
	/**
	 * 播放：触摸控制事件!
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean handled = false;
		if (minViewSize == 0) {
			minViewSize = Math.min(viewWidth, viewHeight);
		}
		seekThreshold = viewWidth / seekDivisor;
		switch (action) {
		case MotionEvent.ACTION_DOWN://手指按下
			// A touch down while the list is visible hides it and the download layout (both are
			// looked up together in hideController). Returning false here means the rest of this
			// gesture is not delivered.
			if(videoListView != null && videoListView.getVisibility() == View.VISIBLE){
				videoListView.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				return handled;
			}
			//横向seek进度bar>视频的利率;
			//纵向音量控制音量大小
			touchDownY = event.getY();
			touchStartX = event.getX();
			lastTouchX = touchStartX;
			seekOffsetSeconds = 0;// 重置横向移动距离
			if (volumeAdjusting) {
				savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			// A tap toggles the controller: showing it also schedules an auto-hide, and hiding it
			// cancels any pending hide.
			if (!controllerShowing) {// not control open
				controllerShowing = false;
				showController();// 显示控制器
				// 显示下有消息发送控制消除
				cancelDelayHide();
				hideControllerDelay();
			} else {// control open
				controllerShowing = true;
				hideController();
				cancelDelayHide();
			}
			// Consuming the touch down is what makes the MOVE and UP events arrive.
			return true;// 返回值 表示是否 已经终结事件传播
		case MotionEvent.ACTION_UP:// 手指松开，需要处理快进退动作
			if (!liveMode && seekOffsetSeconds != 0 && videoUri != null) {
				// For example, seekOffsetSeconds 15 and currentPosition 42000 seek to 57000 ms.
				int to_position = seekOffsetSeconds * 1000 + currentPosition;
				videoView.seekTo(to_position);
				videoView.start();
				playState = STATE_PLAYING;
				if (videoListener != null) {
					videoListener.onVideoStateChange(videoView, playState);
				}
				hideControllerDelay();//底部进度部分会隐藏的
				// centerProgressBar是一定有值的只是需要控制它显示还是隐藏
				centerProgressBar.setProgress(to_position);
				handler.sendEmptyMessageDelayed(20, 3000);
			}
			break;
		case MotionEvent.ACTION_MOVE:// 手指滑动，处理滑动位移
			if (liveMode) {
				break;
			}
			float y = event.getY();
			float x = event.getX();
			float dis_touch_x = x - touchStartX;
			float slip_x = x - lastTouchX;
			float abs_x = Math.abs(dis_touch_x);
			// The threshold is measured from the drag start, but each move event past it adds
			// exactly one second in the direction of the last movement, whatever the distance.
			// With an 18 px threshold, ten rightward move events add 10 s.
			if (abs_x > seekThreshold) {
				loadingView.setVisibility(View.VISIBLE);
				if (slip_x > 0) {// 向右滑動
					seekOffsetSeconds++;
					centerProgressText.setText(calculateTimeStr(seekOffsetSeconds));
				} else if (slip_x < 0) {// 向左滑動
					seekOffsetSeconds--;
					centerProgressText.setText(calculateTimeStr(seekOffsetSeconds));
				}
				// Previews the target position on the centre bar, whose max is the duration in ms.
				int to_position = seekOffsetSeconds * 1000 + currentPosition;
				centerProgressBar.setProgress(to_position);
			}
			// Falls through to default, which only breaks.
			lastTouchX = x;
		default:
			break;
		}
		// Returns true for MOVE and UP only while volumeAdjusting is set.
		return volumeAdjusting ? volumeAdjusting : handled;
	}
	
	/**
	 * 格式化快进后退的时间!
	 */
	private String calculateTimeStr(long time){
		//提供limitH等比百分比控制时间秒数切换时候同时更替xx:xx:xx样式!
		int limitH = 3600;
		int limitM = 60;
		// Fields are not zero-padded: -75 gives "-1:15", 3725 gives "1:2:5" and 7 gives "00:7".
		String sign = time < 0 ? "-" : "";
		time = Math.abs(time);
		int hour = (int) (time / limitH);
		int minute = (int) ((time - hour * limitH) / limitM);
		int seconds = (int) (time - hour * limitH - minute * limitM);
		String calculateStr ;
		if (hour > 0) {
			calculateStr = hour + ":" + minute + ":" + seconds;
		} else if (minute > 0) {
			calculateStr = minute + ":" + seconds;
		} else {
			calculateStr = "00:" + String.valueOf(seconds);
		}
		return sign + calculateStr;
	}

	/** video_view默认播放位置!
	 */
	public void setInitPosition(int position) {
		// Applied at the next onPrepared.
		seekToPosition = position;
	}
  
  /** 获取并展示网速
   */
  public void setRxByte(boolean displayRate) {
		if (displayRate) {
			// The label text comes from TrafficStatsUtil.countCurRate.
			String netPeed = TrafficStatsUtil.countCurRate();
			netSpeedText.setText(netPeed);
			if (netSpeedText.getVisibility() != View.VISIBLE) {
				netSpeedText.setVisibility(View.VISIBLE);
				invalidate();
			}
		} else {
			netSpeedText.setVisibility(View.GONE);
		}
	}
	
  /**
    * @Title: replay 
	 * @Description: 重新播放!(同时结束啦需要重新接收播放)
	 */
	private void replay() {
		// Reports buffering before restarting. Because the state is no longer idle, onPrepared
		// will not fire onVideoInitComplete again.
		playState = STATE_BUFFERING;
		if (videoListener != null) {
			videoListener.onVideoStateChange(videoView, playState);
		}
		startPlay();
	}
	
	
	/**
	 * Callbacks run from the Handler and from the media player listeners installed in
	 * initVideoView.
	 */
	public interface VideoListener {
		void onVideoInitComplete(VideoView videoView);
		void onVideoProgressChange(VideoView videoView, int amount, int duration);
		void onVideoStateChange(VideoView videoView, int state);
	}
	
	/**
	 * 进度条拖动监听!
	 */
	private void setSeekBarListener() {
		// With no seek bar set, no listener is installed; setSeekBar calls this right after
		// storing the bar.
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Holds the last progress chosen by the user, which is passed unchanged to
				// videoView.seekTo when the drag stops.
				private int seekProgress;
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (videoUri != null) {
						videoView.seekTo(seekProgress);
						videoView.start();
						playState = STATE_PLAYING;
						if (videoListener != null) {
							videoListener.onVideoStateChange(videoView, playState);
						}
					}
					hideControllerDelay();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					cancelDelayHide();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
					if (fromUser) {
						seekProgress = progress;
						// Keeps the controller shown during the drag; onStopTrackingTouch
						// schedules the hide again.
						cancelDelayHide();
					}
				}
			});
		}
	}
	
	/**
	 * 初始化videoView的一些基本东东!
	 */
	private void initVideoView() {
		videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		videoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void onVideoSizeKnown() {
				// Rescales once the real video size is known.
				calculate();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// When the network is down, the current position is kept for the next start and
				// the player is exited. Returning true marks the error as handled, so the
				// completion listener is not called.
				if (netUnavailable) {
					seekToPosition = currentPosition;
					videoView.exitPlayer(true);
				} 
				netSpeedBuffering = false;
				handler.removeMessages(10);
				setRxByte(false);
				showController();
				playState = STATE_ERROR;
				if (videoListener != null) {
					videoListener.onVideoStateChange(videoView, playState);
				}
				return true;
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Every info event shows the controller, whatever its code.
				showController();
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					RndLog.i(TAG, "正在缓冲MEDIA_INFO_BUFFERING_START");
					netSpeedBuffering = true;
					handler.removeMessages(10);
					handler.sendEmptyMessageDelayed(10, 500);
					// Buffering events before the first start, while the state is idle, leave the
					// state unchanged.
					if(playState != STATE_IDLE){
						playState = STATE_BUFFERING;
						if (videoListener != null) {
							videoListener.onVideoStateChange(videoView, playState);
						}
					}
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					RndLog.i(TAG, "缓冲完MEDIA_INFO_BUFFERING_END");
					netSpeedBuffering = false;
					handler.removeMessages(10);
					setRxByte(false);
					if(playState != STATE_IDLE){
						playState = STATE_PLAYING;
						if (videoListener != null) {
							videoListener.onVideoStateChange(videoView, playState);
						}
					}
					break;
				default:
					break;
				}// Switch-----end
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Marks the first prepare, which enables network-loss detection in
				// checkNetworkInfo.
				prepareStatus = 0;
				startCount = 0;
				videoDuration = videoView.getDuration();
				RndLog.i(TAG, "PreparedListener---mVideoLength === "+ videoDuration);
				String netUri = videoUri.toString();
					RndLog.i(TAG, "urill===" + netUri + "---PreparedListener---mVideoLength === " + videoDuration);
				// The pending start position is applied once and then cleared.
				if (seekToPosition != -1) {
					videoView.seekTo(seekToPosition);
					seekToPosition = -1;
				}
				videoView.start();
				hideController();
				handler.removeMessages(MSG_UPDATE_PROGRESS);
				handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
				handler.removeMessages(6);
				handler.sendEmptyMessage(6);
				// The init callback and the centre bar's max are set only when preparing from
				// idle, and only when a listener is set.
				if (videoListener != null && playState == STATE_IDLE) {
					videoListener.onVideoInitComplete(videoView);
					centerProgressBar.setMax(videoView.getDuration());
				}
				playState = STATE_PLAYING;
				if (videoListener != null) {
					videoListener.onVideoStateChange(videoView, playState);
				}
				setRxByte(false);
				delayHideControl();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// The guard handles completion once; the state then stays completed until rePlay
				// restarts playback.
				if (playState != STATE_COMPLELE) {
					playState = STATE_COMPLELE;
					if (videoListener != null) {
						videoListener.onVideoStateChange(videoView, playState );
					}
					if (videoUri != null) {
						handler.removeMessages(MSG_UPDATE_PROGRESS);
						if (videoView != null) {
							videoView.stopPlayback();
						}
					}
				}
			}
		});
	}
	
	/** 显示视频控制器!
	 */
	private void showController() {
		// Does nothing when no controller has been set.
		if (controllerView != null) {
			controllerView.setVisibility(View.VISIBLE);
			controllerShowing = true;
		}
	}
	
	/**隐藏视频控制器!
	 */
	private void hideController() {
		if (controllerView != null) {
			controllerView.setVisibility(View.GONE);
			if(videoListView == null){
				
				// The list and download layout are looked up once, on the first hide, and are then
				// used by the handler and touch code.
				videoListView = (ListView) controllerView.findViewById(R.id.video_listview);
				downloadLayout = controllerView.findViewById(R.id.download_layout);
			
			}
			videoListView.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			controllerShowing = false;
		}
	}
	
	private void cancelDelayHide() {
		handler.removeMessages(MSG_TOPBOTTOM_HIDE);
	}
	
	private void hideControllerDelay() {
		// Hides the controller 6868 ms later unless cancelDelayHide removes the message first.
		handler.sendEmptyMessageDelayed(MSG_TOPBOTTOM_HIDE, 6868);
	}
	

	public void setVideoMode(boolean liveModes) {
		// Has the same effect as setLive.
		liveMode = liveModes;
	}
	
	public VideoView getVideoView() {
		return videoView;
	}

	public void setVideoListener(VideoListener videoListeners) {
		this.videoListener = videoListeners;
	}

	public void setSeekBar(SeekBar mSeekBar) {
		this.seekBar = mSeekBar;
		setSeekBarListener();
	}
}
