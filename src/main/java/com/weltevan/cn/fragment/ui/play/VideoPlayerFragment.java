package com.weltevan.cn.fragment.ui.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.FragmentHiddenPagerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.RewardInfoCache;
import com.weltevan.cn.db.VideoDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.ChannelRelatedFragment;
import com.weltevan.cn.fragment.ui.home.RecommendAblumsFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.AlbumVideoList;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.ChatMessage;
import com.weltevan.cn.protocol.bean.MemberDealNewSales;
import com.weltevan.cn.protocol.bean.UserTotalAmount;
import com.weltevan.cn.protocol.bean.VideoAndAlbumResponse;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.bean.VideoResponse;
import com.weltevan.cn.protocol.beans.GetChannelInfo;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.CircleView;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.HeadImageView;
import com.weltevan.cn.widget.MyDrawableLeftButton;
import com.weltevan.cn.widget.RatioLayout;
import com.weltevan.cn.widget.ResizeLayout;
import com.weltevan.cn.widget.RingProgressBar;
import com.weltevan.cn.widget.StrokeTextView;
import com.weltevan.cn.widget.ZenClockSurface;
import com.weltevan.cn.widget.inputbar.InputBar;
import com.weltevan.greendao.RewardInfo;
import com.weltevan.greendao.VideoPlayHistory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import net.elralio.util.NetUtil;
import net.elralio.util.app.App;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@ContentView(R.layout.fragment_video_page)
public class VideoPlayerFragment extends PageFragment implements View.OnClickListener, View.OnTouchListener, RatioLayout.OnSizeChangeListener, InputBar.IinputAction, IjkVideoView.VideoListener {

	/**
	 * Bound to the same root view as resizeLayout further down; under this type it is only
	 * invalidated after each drag step in onTouch.
	 */
	@ViewInject(R.id.root)
	private ViewGroup rootLayout;

	@ViewInject(R.id.iv_video_play_icon)
	private ImageView playIcon;

	@ViewInject(R.id.tv_video_name)
	private TextView videoNameText;

	@ViewInject(R.id.tv_mediacontrolle_buffer_text)
	private TextView bufferText;

	/**
	 * Cover layer over the video: shown while loading, buffering, offline or after a live ends,
	 * and hidden once the player is prepared or starts playing.
	 */
	@ViewInject(R.id.iv_video_pic)
	private ViewGroup videoPicLayout;

	@ViewInject(R.id.iv_video_parse_icon)
	private ImageView parseIcon;

	@ViewInject(R.id.iv_player_next)
	private ImageView nextButton;

	@ViewInject(R.id.tv_video_people_count)
	private TextView peopleCountText;

	@ViewInject(R.id.tv_video_time)
	private TextView timeText;

	/**
	 * Pager for the three child pages; its adapter is set once in initTabBars and it is kept in
	 * step with titleTabGroup in both directions.
	 */
	@ViewInject(R.id.vp_video_box)
	private ViewPager videoBox;

	@ViewInject(R.id.ijkPlayer)
	private IjkVideoView ijkPlayer;

	@ViewInject(R.id.ll_seek_bar)
	private LinearLayout seekBarLayout;

	@ViewInject(R.id.skb_playbackProgressBar)
	private SeekBar playbackProgressBar;

	@ViewInject(R.id.rl_controller)
	private View controllerView;

	@ViewInject(R.id.v_temp)
	private View tempView;

	/**
	 * initView and cancelAllScreen set its ratio from the server's whRatio or to 1.778, while full
	 * screen sets it to 0 together with an explicit width and height.
	 */
	@ViewInject(R.id.rl_video_box)
	private RatioLayout videoBoxLayout;

	@ViewInject(R.id.total_time)
	private TextView totalTimeText;

	@ViewInject(R.id.current_time)
	private TextView currentTimeText;

	@ViewInject(R.id.ll_up_control)
	private View upControlLayout;

	@ViewInject(R.id.ll_video_select_button)
	private View selectVideoButton;

	@ViewInject(R.id.iv_video_download)
	private View downloadIcon;

	@ViewInject(R.id.ll_video_buffer)
	private View bufferLayout;

	@ViewInject(R.id.tv_count)
	private TextView countText;

	@ViewInject(R.id.iv_video_screen_all)
	private View screenAllIcon;

	@ViewInject(R.id.select_video_tv)
	private View selectVideoText;

	@ViewInject(R.id.iv_up_download)
	private View upDownloadIcon;

	/**
	 * Child pages for on-demand playback; they are created once in initView and reused when a
	 * later episode loads.
	 */
	private VideoRelatedFragment relatedFragment;
	/**
	 * Third child page in live mode, given the channel's showTitle and showContent.
	 */
	private ChannelRelatedFragment channelRelatedFragment;
	private AlbumDetailFragment albumDetailFragment;
	/**
	 * Starts as the "album" argument and is replaced by the album in each GET_VIDEO_INFO or
	 * GET_NEXT_VIDEO response; next-episode requests, the episode list, downloads and play history
	 * all dereference it.
	 */
	private Album album;
	@ViewInject(R.id.rg_video_home_title)
	private RadioGroup titleTabGroup;
	@ViewInject(R.id.rb_video_home_title_0)
	private RadioButton titleTab0;
	@ViewInject(R.id.rb_video_home_title_1)
	private RadioButton titleTab1;
	@ViewInject(R.id.rb_video_home_title_2)
	private RadioButton titleTab2;
	@ViewInject(R.id.user_header_iv)
	private CircleView userHeaderView;
	@ViewInject(R.id.mask_video_channel_layout)
	private View channelMaskLayout;
	@ViewInject(R.id.user_header_info_layout)
	private ViewGroup userHeaderInfoLayout;
	@ViewInject(R.id.ch_header_layout)
	private View channelHeaderLayout;
	@ViewInject(R.id.live_forbid_layout)
	private View liveForbidLayout;
	@ViewInject(R.id.live_forbid_leave_layout)
	private View liveForbidLeaveLayout;
	@ViewInject(R.id.live_forbid_preparing)
	private View liveForbidPreparing;
	@ViewInject(R.id.user_header_mask_iv)
	private HeadImageView userHeaderMaskView;
	@ViewInject(R.id.img_gender_channel)
	private ImageView genderIcon;
	@ViewInject(R.id.report_ll)
	private LinearLayout reportLayout;
	@ViewInject(R.id.user_nickname_tv)
	private TextView userNicknameText;
	@ViewInject(R.id.iv_up_collect)
	private ImageView upCollectIcon;
	@ViewInject(R.id.iv_up_share)
	private ImageView upShareIcon;
	@ViewInject(R.id.iv_up_close)
	private ImageView upCloseIcon;
	@ViewInject(R.id.title_time_tv)
	private TextView titleTimeText;
	@ViewInject(R.id.iv_video_collect)
	private ImageView videoCollectIcon;
	@ViewInject(R.id.iv_video_share)
	private ImageView videoShareIcon;
	@ViewInject(R.id.video_listview)
	private ListView videoListView;
	@ViewInject(R.id.download_layout)
	private View downloadLayout;
	@ViewInject(R.id.img_load_back)
	private ImageView loadBackIcon;
	@ViewInject(R.id.ch_attention_btn_temp)
	private ImageView attentionBtnTemp;
	@ViewInject(R.id.ch_attention_btn_temp_left)
	private ImageView attentionBtnTempLeft;
	@ViewInject(R.id.img_fullscreen_gift)
	private ZenClockSurface fullscreenGiftView;
	/**
	 * Looked up with findViewById in onViewCreated rather than injected; its countdown decides how
	 * long the repeat-gift button stays visible.
	 */
	private RingProgressBar circleProgressBar;
	@ViewInject(R.id.img_penta_click_gift_layout)
	private ViewGroup pentaClickGiftLayout;

	/**
	 * Stays null until the first album video list arrives, and openVideoList uses that null to
	 * choose between requesting the list and toggling it.
	 */
	private SelectVideoAdapter selectAdapter;
	/**
	 * Screen size measured once in initWindow while in portrait; playFullScreen uses the two
	 * values swapped for the landscape box.
	 */
	private float screenWidth;
	private float screenHeight;
	/**
	 * Begins as the "videoid" argument, may be replaced by the last played video from history in
	 * loadDate, and is overwritten by initDate for every loaded video.
	 */
	private String videoId;
	/**
	 * Snapshot of the logged-in user from KvCache, refreshed in requestUserTotalAmount and
	 * userCollect; null means a guest.
	 */
	private User cachedUser;
	private VideoInfo videoInfo;
	/**
	 * Upper limits for the left and top margins that onTouch applies while dragging a view.
	 */
	private int maxDragLeft;
	private int maxDragTop;
	@ViewInject(R.id.end_channel_head_iv)
	private ImageView endChannelHeadImg;
	@ViewInject(R.id.end_channel_name_tv)
	private TextView endChannelNameText;
	@ViewInject(R.id.end_fans_count_tv)
	private TextView endFansCountText;
	@ViewInject(R.id.channel_hometown_txt)
	private TextView channelHometownText;
	@ViewInject(R.id.mechanismname_channel_txt)
	private TextView mechanismNameText;
	@ViewInject(R.id.live_end_layout)
	private RelativeLayout liveEndLayout;
	@ViewInject(R.id.end_attention_img)
	private ImageView endAttentionImg;

	/**
	 * One of "0" to "4", set by checkReport for the chosen report reason and sent when the report
	 * is confirmed.
	 */
	private String reportType;

	@ViewInject(R.id.ll_seek_bar_live)
	private ViewGroup seekBarLiveLayout;
	@ViewInject(R.id.guardian_value_ll)
	private LinearLayout guardianValueLayout;
	@ViewInject(R.id.tv_count_live)
	private TextView countLiveText;

	/**
	 * Title from the GET_PLAYING_VIDEO response, used as the share title for type "2".
	 */
	private String shareTitle;
	/**
	 * GET_PLAYING_VIDEO response; its datas carry the chat room parameters, the addNum list read
	 * by countOnlineCount and the historyId sent when leaving.
	 */
	private VideoAndAlbumResponse detailResponse;
	@ViewInject(R.id.video_channel_mask_layout)

	private RelativeLayout videoChannelMaskLayout;
	@ViewInject(R.id.video_channel_mask_l1)
	private LinearLayout videoChannelMaskL1;
	@ViewInject(R.id.send_gift_mask_layout)
	private LinearLayout sendGiftMaskLayout;
	@ViewInject(R.id.inputbar)
	private InputBar inputBar;
	/**
	 * Assigned in initView in live mode only, so the live paths check it for null before use.
	 */
	private VideoChatRoomFragment chatRoomFragment;
	@ViewInject(R.id.live_login_layout)
	private ViewGroup liveLoginLayout;
	private MyDrawableLeftButton liveLoginButton;
	private MyDrawableLeftButton liveRegisterButton;
	@ViewInject(R.id.transparent_view_mask)
	private View transparentMaskView;
	@ViewInject(R.id.tv_user_name_gift_layout)
	private ViewGroup giftLayout;
	@ViewInject(R.id.tv_user_gift_full_screen_gift)
	private StrokeTextView giftNameText;
	@ViewInject(R.id.tv_user_name_full_screen_gift)
	private StrokeTextView giftSenderText;
	@ViewInject(R.id.channel_lable_1)
	private TextView channelLabel1;
	@ViewInject(R.id.channel_lable_2)
	private TextView channelLabel2;
	@ViewInject(R.id.channel_lable_3)
	private TextView channelLabel3;
	@ViewInject(R.id.fans_count_tv)
	private TextView fansCountText;
	@ViewInject(R.id.attention_count_tv)
	private TextView attentionCountText;
	@ViewInject(R.id.channel_info_txt)
	private TextView channelInfoText;
	@ViewInject(R.id.attention_ll)
	private LinearLayout attentionLayout;
	@ViewInject(R.id.attention_icon)
	private ImageView attentionIcon;
	@ViewInject(R.id.attention_tv)
	private TextView attentionText;
	@ViewInject(R.id.to_home_btn)
	private Button toHomeButton;
	@ViewInject(R.id.close)
	private Button closeButton;

	/**
	 * Index of the last page handled by onPageSelected, so selecting the same page again does
	 * nothing.
	 */
	private int currentPageIndex;

	/**
	 * All four VideoReceiver instances share one class that dispatches on the intent action; each
	 * is registered for a single action in onCreate and unregistered in onDestroy.
	 */
	private VideoReceiver videoReceiver;
	private VideoReceiver chatRoomReceiver;
	private ChannelInfo channelInfo;
	private PopupWindow reportPopup;
	@ViewInject(R.id.textView_my_info_overlay)
	private View reportOverlayView;

	/**
	 * Same root view as rootLayout, typed as ResizeLayout to get resize callbacks and used as the
	 * anchor for the report popup.
	 */
	@ViewInject(R.id.root)
	private ResizeLayout resizeLayout;

	private View reportMenuView;
	private TextView reportOption1;
	private TextView reportOption2;
	private TextView reportOption3;
	private TextView reportOption4;
	private TextView reportOption5;

	@ViewInject(R.id.end_channel_icon)
	private ImageView endChannelIcon;

	/**
	 * Box size recorded by onChangeVideoSize; onSizeChange compares layoutWidth with the current
	 * width to skip layouts that did not change width.
	 */
	private int layoutHeight;
	private int layoutWidth;

	/**
	 * Last gift sent through sendGift; onPentaClickGiftSend repeats it and updateMoney charges
	 * rewardPrice * giftCount for it.
	 */
	private String giftId = "";
	private int giftCount = 1;
	private String giftName;
	private int rewardPrice = 1;
	/**
	 * True while in landscape full screen; playFullScreen sets it and toClickBack clears it.
	 */
	public boolean fullScreen;
	@ViewInject(R.id.guardian_value_tv)
	public TextView guardianValueText;
	@ViewInject(R.id.tv_video_people_count_live)
	public TextView popularityText;
	/**
	 * Viewer count last shown, reused on the live end card.
	 */
	private int popularity;
	/**
	 * True from a buffering start until buffering ends or playback starts.
	 */
	public boolean buffering;
	private ConnectionChangeReceiver connectionReceiver;
	/**
	 * Makes sendAttentionMessage broadcast at most once per fragment instance.
	 */
	private boolean attentionMessageSent;
	/**
	 * True when the video came from GET_PLAYING_VIDEO; initView checks it together with type "3".
	 */
	private boolean isLiveVideo;
	private VideoReceiver flowerCountReceiver;
	private VideoReceiver flowerFubiReceiver;
	/**
	 * Raw guardian value; the text always shows it multiplied by 10.
	 */
	private int guardianValue;
	/**
	 * True while the guardian rank page is open for a result, so onPagePause keeps the player
	 * running and onPageResume skips the reload.
	 */
	private boolean waitingForResult;
	private IpentaClickInterface pentaClickListener;
	/**
	 * Last GET_VIDEO_INFO or GET_NEXT_VIDEO response; onDestroy sends its historyId.
	 */
	private VideoAndAlbumResponse replayResponse;
	private boolean isSelfGift;
	/**
	 * Self-sent full-screen gift messages; startGiftAnims removes the head when a self gift starts
	 * and the gift thread plays the remaining ones back to back.
	 */
	private Queue<ChatMessage> selfGiftQueue;
	@ViewInject(R.id.img_flower_loading)
	
	private ImageView flowerLoadingIcon;
	/**
	 * Rotation on the flower loading icon; loadingShown records that it has been started.
	 */
	private RotateAnimation loadingAnimation;
	private boolean loadingShown;

	/**
	 * Request code for the guardian rank page; onFragmentResult clears waitingForResult when it
	 * returns.
	 */
	private final int requestCodeGift = 2000;
	private final int requestCodePocket = 2001;
	/**
	 * Episode list modes: tapping an entry switches video in modeNormal and toggles its download
	 * tick in modeDownload.
	 */
	private final int modeNormal = 1;
	private final int modeDownload = 2;
	private final String liveType = "2";
	/**
	 * Episodes of the current album shown by SelectVideoAdapter, refilled by each
	 * GET_ALBUM_VIDEL_LIST response.
	 */
	private ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
	/**
	 * Set by initDate for types "1" and "2", and read by many layout decisions.
	 */
	private boolean isLive = false;
	/**
	 * Null until the first initView, which fills it in tab order; once non-null, later loads skip
	 * page creation.
	 */
	private ArrayList<PageFragment> pageFragments = null;
	/**
	 * The chat room page in live mode and the comment page otherwise; fragment results not handled
	 * here are forwarded to it.
	 */
	private PageFragment currentPage = null;
	/**
	 * Start position passed to setVideoURI; loaded from play history for type "0" and reset to 0
	 * when another video is picked.
	 */
	private int playPosition = 0;
	/**
	 * One Bundle set as the arguments of every child page, so values initView puts later are
	 * visible to pages that read their arguments afterwards.
	 */
	private Bundle pageArgs = new Bundle();
	/**
	 * Computed in initView from the episode number and album.videocount; it drives the next button
	 * and auto-advance on completion.
	 */
	private boolean hasNextEpisode = false;
	private int selectMode = modeNormal;
	/**
	 * Entries ticked for download; Vector.contains and remove compare with VideoInfo.equals.
	 */
	private Vector<VideoInfo> selectedVideos = new Vector<VideoInfo>();
	/**
	 * paused stops the minute clock from rescheduling; clockStopped records that it did, so
	 * onPageResume restarts it once.
	 */
	private boolean paused = false;
	private boolean clockStopped = false;
	boolean firstVisible = true;
	/**
	 * Once true, a buffering start shows the end layout instead of the buffering layer, and
	 * initView stops offering the replay dialog for type "3".
	 */
	private boolean liveEnded = false;
	/**
	 * Finger offset from the dragged view's margins, set on ACTION_DOWN and used on ACTION_MOVE.
	 */
	private int dragOffsetX;
	private int dragOffsetY;

	// Hides the controller bar after a delay
	private Handler hideControllerHandler = new Handler() {
		// Any message hides the controller; only what 1000 is sent, by
		// toggleMediaControlsVisiblity.
		@Override
		public void handleMessage(Message msg) {
			controllerView.setVisibility(View.GONE);
			// The guardian value shares the top area with the controller, so it returns here for
			// type "2" only.
			if (videoInfo != null && "2".equals(videoInfo.type)) {
				guardianValueLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The listener receives the tap count when the repeat-gift button is tapped while pentaReady
	 * is false.
	 */
	public void setPentaClickListener(IpentaClickInterface mListener) {
	    this.pentaClickListener = mListener;
	}

	public interface IpentaClickInterface {
	    void showPentaClick(int count);
	    
	}
	/**
	 * Needs arguments holding "videoid" and "album"; a null getArguments() would throw here. The
	 * page-open flag set here is cleared in onDestroy, and each receiver is created and registered
	 * only while still null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RndApplication.videoPageOpen = true;
		this.cachedUser = KvCache.getUser();
		Bundle bundle = getArguments();
		videoId = bundle.getString("videoid");
		album = (Album) bundle.getSerializable("album");
		if (videoReceiver == null) {
			videoReceiver = new VideoReceiver();
			getAttachedActivity().registerReceiver(videoReceiver, new IntentFilter("com.xiaozaiwh.play.video"));
		}
		if (chatRoomReceiver == null) {
			chatRoomReceiver = new VideoReceiver();
			getAttachedActivity().registerReceiver(chatRoomReceiver, new IntentFilter("com.xiaozaiwh.addorleave.chatroom"));
		}
		if (flowerFubiReceiver == null) {
			flowerFubiReceiver = new VideoReceiver();
			getAttachedActivity()
					.registerReceiver(flowerFubiReceiver, new IntentFilter("com.xiaozaiwh.show.flower.fubi"));
		}
		if (flowerCountReceiver == null) {
			flowerCountReceiver = new VideoReceiver();
			getAttachedActivity().registerReceiver(flowerCountReceiver,
					new IntentFilter("com.xiaozaiwh.get.flower.count"));
		}
	}

	/**
	 * Wires views that need listeners or setup before any data arrives; the video itself is
	 * requested from onPageResume, not here.
	 */
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		circleProgressBar = (RingProgressBar) view.findViewById(R.id.circle_progress_bar);
		selfGiftQueue = new LinkedList<ChatMessage>();
		// When the countdown completes, the repeat-gift button disappears and pentaReady resets;
		// pentaClickCount survives only while a full-screen gift animation is still running.
		circleProgressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
			@Override
			public void progressToComplete() {
				pentaClickGiftLayout.setClickable(false);
				circleProgressBar.setVisibility(View.GONE);
				pentaClickGiftLayout.setVisibility(View.GONE);
				pentaReady = false;
				if (!giftAnimating) {
					pentaClickCount = 0;
				}
			}
		});
		// initWindow runs first so screenWidth and screenHeight exist before any full-screen
		// switch.
		initWindow();
		showTime();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidthPx = dm.widthPixels;
		// The usable height excludes the status bar.
		screenHeightPx = dm.heightPixels - DensityUtil.getStatusBarHeight(getAttachedActivity());
		videoBoxLayout.setOnSizeChangeListener(this);
		videoBoxLayout.setOnClickListener(this);
		initPopUpWindow();
		initIjkMediaPlayer();
		initLiveLoginLayout();
		registerReceiver();
		// A height that grows or stays equal, as when the soft keyboard closes, scrolls the chat
		// to its newest message in portrait.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h >= oldh && !fullScreen && chatRoomFragment != null) {
					chatRoomFragment.smoothMsgToBottom();
				}
			}
		});
		// The gift surface is placed on top of the window with a translucent format, so only the
		// drawn frames cover the video beneath it.
		fullscreenGiftView.setZOrderOnTop(true);
		fullscreenGiftView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * Registered once per view creation and unregistered in onDestroy.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		getAttachedActivity().registerReceiver(connectionReceiver, filter);
	}

	private void initIjkMediaPlayer() {

		// The native player libraries load once per process before the first player use.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		ijkPlayer.setVideoListener(this);
		ijkPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			// The cover stays up until the stream is prepared.
			@Override
			public void onPrepared(IMediaPlayer mp) {

				videoPicLayout.setVisibility(View.GONE);
			}
		});
		ijkPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				// Only the offline case is handled here, by showing the offline text on the cover;
				// returning false for other errors leaves them to IjkVideoView.
				boolean handled = false;
				if (!NetUtil.isConnected(App.getApp())) {
					videoPicLayout.setBackgroundColor(Color.parseColor("#33000000"));
					bufferText.setText("设备未联网...");
					videoPicLayout.setVisibility(View.VISIBLE);
					handled = true;
				}
				return handled;
			}
		});
		ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				// Auto-advance happens only while a later episode exists; otherwise the player
				// stays at the end.
				if (hasNextEpisode) {
					ijkPlayer.stopPlayback();
					nextVideo();
				}
			}
		});
		playbackProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seek bar progress runs from 0 to 1000 (set in initData), so the target is
				// duration * progress / 1000; a duration of 120000 at progress 250 seeks to 30000.
				long duration = ijkPlayer.getDuration();
				long newposition = (duration * playbackProgressBar.getProgress()) / 1000L;
				ijkPlayer.seekTo((int) newposition);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	/**
	 * Called by the player view on a tap. Showing the controller hides the guardian value and
	 * restarts a 3000 ms auto-hide; pending what-1000 messages are removed first so each tap
	 * extends the delay instead of an older timer cutting it short.
	 */
	@Override
	public void toggleMediaControlsVisiblity() {
		if (controllerView.isShown()) {
			controllerView.setVisibility(View.GONE);
			if ("2".equals(videoInfo.type)) {
				guardianValueLayout.setVisibility(View.VISIBLE);
			}
		} else {
			controllerView.setVisibility(View.VISIBLE);
			guardianValueLayout.setVisibility(View.GONE);
			hideControllerHandler.removeMessages(1000);
			Message msg = new Message();
			msg.what = 1000;
			hideControllerHandler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * The report menu is inflated once and reused; its five reason rows and the confirm and cancel
	 * buttons all route to onClick.
	 */
	@SuppressWarnings("deprecation")
	private void initPopUpWindow() {
		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(Color.TRANSPARENT);
		reportMenuView = LayoutInflater.from(attachedActivity).inflate(R.layout.menu_select_report_layout, null);
		reportOption1 = (TextView) reportMenuView.findViewById(R.id.img_choose_report_1);
		reportOption2 = (TextView) reportMenuView.findViewById(R.id.img_choose_report_2);
		reportOption3 = (TextView) reportMenuView.findViewById(R.id.img_choose_report_3);
		reportOption4 = (TextView) reportMenuView.findViewById(R.id.img_choose_report_4);
		reportOption5 = (TextView) reportMenuView.findViewById(R.id.img_choose_report_5);
		reportMenuView.findViewById(R.id.cancle_btn).setOnClickListener(this);
		reportMenuView.findViewById(R.id.confirm_btn).setOnClickListener(this);
		reportMenuView.findViewById(R.id.textview_advertise_cheat_layout).setOnClickListener(this);
		reportMenuView.findViewById(R.id.textview_pornographic_layout).setOnClickListener(this);
		reportMenuView.findViewById(R.id.textview_abuse_layout).setOnClickListener(this);
		reportMenuView.findViewById(R.id.textview_anti_politic_layout).setOnClickListener(this);
		reportMenuView.findViewById(R.id.textview_others_layout).setOnClickListener(this);
		reportPopup = new PopupWindow(reportMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable lets setOutsideTouchable dismiss the popup on outside taps; the
		// transparent colour keeps the background invisible.
		reportPopup.setBackgroundDrawable(colorDrawable);
		reportPopup.setTouchable(true);
		reportPopup.setOutsideTouchable(true);
		reportPopup.setFocusable(true);
		reportPopup.setAnimationStyle(R.style.popwin_anim_style);
		reportPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the overlay alpha that report_ll sets to 1 when it opens the popup.
				reportOverlayView.setAlpha(0f);
			}
		});
	}

	/**
	 * Refreshes the clock once a minute. It stops rescheduling itself once paused is true, and
	 * onPageResume starts it again.
	 */
	private void showTime() {
		titleTimeText.setText(DateUtil.getFormatHHmm(System.currentTimeMillis()));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!paused) {
					showTime();
				} else {
					clockStopped = true;
				}
			}
		}, 60000);
	}

	/**
	 * Runs after every successful load via initDate. Three dialog checks can end it early, the
	 * first run builds the child pages, and a complete run ends with startPlay and sets
	 * initialized.
	 */
	private void initView() {
		setTitleData();
		initInputBar();
		// Type "2" needs a liveUrl; without one the dialog leaves the page and nothing else is set
		// up.
		if ("2".equals(videoInfo.type)) {
            setGuardionValue();
			if (TextUtils.isEmpty(videoInfo.liveUrl)) {
				DialogUtil dialogUtil = new DialogUtil(attachedActivity, false, true, "直播请求失败，请刷新重试", "", "确定",
						new DialogUtil.SureInterfance() {
							@Override
							public void sureTodo() {
								popToBack();
							}
						});
				dialogUtil.showCustomDialog();
				return;
			}
		} else if ("3".equals(videoInfo.type) && isLiveVideo && !liveEnded) {
			DialogUtil dialogUtil = new DialogUtil(attachedActivity, false, true, "直播已结束，请继续前往回访界面进行观看", "取消",
					"确定", new DialogUtil.SureInterfance() {
						@Override
						public void sureTodo() {
							Bundle bundle = new Bundle();
							bundle.putSerializable("videoInfo", videoInfo);
							popToBack();
							openPage("video/replay", bundle, Anims.DEFAULT);
						}
					}, new DialogUtil.ICancelListener() {
				@Override
				public void cancelTodo() {
					popToBack();
				}
			});
			dialogUtil.showCustomDialog();
			return;
		} else if (TextUtils.isEmpty(videoInfo.videoUrl)) {
			DialogUtil dialogUtil = new DialogUtil(attachedActivity, false, true, "该视频不能播放", "", "确定",
					new DialogUtil.SureInterfance() {
						@Override
						public void sureTodo() {
							popToBack();
						}
					});
			dialogUtil.showCustomDialog();
			return;
		}
		// Example: episode 3 with album.videocount "10" gives hasNextEpisode true; an unparsable
		// count leaves the previous value in place.
		if (album != null) {
			try {
				int totalCount = Integer.parseInt(album.videocount);
				hasNextEpisode = videoInfo.episodes < totalCount;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!hasNextEpisode) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		if (selectAdapter != null) {
			selectAdapter.notifyDataSetChanged();
		}

		int tabNameIds;
		if (isLive) {
			tabNameIds = R.array.tab_names_live;
		} else {
			tabNameIds = R.array.tab_names;
		}
		// pageArgs is refreshed on every load, but the live-only keys below are written only
		// during the first build.
		pageArgs.putString("videoId", videoId);
		if ("2".equals(videoInfo.type)) {
			pageArgs.putString("channelId", channelInfo.id);
		} else {
			pageArgs.putString("channelId", videoInfo.mastId);
		}
		pageArgs.putString("isInteractive", videoInfo.isInteractive);
		pageArgs.putBoolean("isFromChannel", getArguments().getBoolean("isFromChannel"));
		pageArgs.putInt("episodes", videoInfo.episodes);
		// A null pageFragments marks the first load; later loads only tell the album detail and
		// comment pages the new video id.
		if (pageFragments == null) {
			pageFragments = new ArrayList<PageFragment>();
			if (isLive) {
				// Live setup depends on channelInfo; without it the method returns before any page
				// is added or playback starts.
				requestUserTotalAmount();
				if (channelInfo == null) {
					return;
				}
				pageArgs.putInt("isNotLiveMute", detailResponse.datas.isNotLiveMute);
				pageArgs.putString("chatController", detailResponse.datas.chatController);
				pageArgs.putString("messageServer", detailResponse.datas.messageServer);
				pageArgs.putString("auth", detailResponse.datas.auth);
				pageArgs.putString("roomId", channelInfo.roomId);
				pageArgs.putString("videoId", videoInfo.id);
				pageArgs.putBoolean("isFromReplayer", getArguments().getBoolean("isFromReplayer"));
				pageArgs.putString("channelImg", videoInfo.masterImg);
				pageArgs.putString("channelName", videoInfo.masterName);
				pageArgs.putString("masterId", videoInfo.liveMstid);
				pageArgs.putString("attentionStatus", channelInfo.isResultAttention);
				pageArgs.putInt("onlineCount", videoInfo.popularity);
				// praisedCount has to parse as an integer or this throws.
				pageArgs.putInt("priseCount", Integer.parseInt(videoInfo.praisedCount));
				loadData();
				// With isResultAttention "0" the follow buttons get the normal icon (the left one
				// only in full screen); any other value hides both.
				if ("0".equals(channelInfo.isResultAttention)) {
					attentionBtnTemp.setImageResource(R.drawable.attention_icon_normal);
					attentionBtnTempLeft.setImageResource(R.drawable.attention_icon_normal);
					if (!fullScreen) {
						attentionBtnTempLeft.setVisibility(View.GONE);
					}
				} else {
					attentionBtnTempLeft.setVisibility(View.GONE);
					attentionBtnTemp.setVisibility(View.GONE);
				}
				// Pages are added in tab order: chat room, recommended albums, channel related;
				// setTitleData labels the tabs to match.
				channelRelatedFragment = new ChannelRelatedFragment();
				currentPage = new VideoChatRoomFragment();
				chatRoomFragment = (VideoChatRoomFragment) currentPage;
				pageFragments.add(currentPage);
				pageFragments.add(new RecommendAblumsFragment());
				pageFragments.add(channelRelatedFragment);
				channelRelatedFragment.setRelated(channelInfo.showTitle, channelInfo.showContent);
				showLiveControls();
			} else {
				// On-demand tab order: album detail, comments, related videos.
				pageArgs.putSerializable("album", album);
				relatedFragment = new VideoRelatedFragment();
				currentPage = new VideoCommentFragment();
				albumDetailFragment = new AlbumDetailFragment();
				pageFragments.add(albumDetailFragment);
				pageFragments.add(currentPage);
				pageFragments.add(relatedFragment);
				showOnDemandControls();
				if (videoInfo.showContent != null && videoInfo.showTitle != null) {
					relatedFragment.initTitle(videoInfo.showContent, videoInfo.showTitle);
				}
			}
			initTabBars(tabNameIds);
		} else {
			if (!isLive) {
				albumDetailFragment.onChangeVideo(videoId);
				((VideoCommentFragment) currentPage).updateVideoid(videoId);
			}
		}

		totalTimeText.setText(videoInfo.calculateTimeStr());
		// A numeric play count is re-rendered as an int with a leading space, so "0123" becomes "
		// 123"; a non-numeric count is shown as received.
		if ("0".equals(videoInfo.type)) {
			if (!TextUtils.isEmpty(videoInfo.playCount)) {
				try {
					int playCount = Integer.parseInt(videoInfo.playCount);
					videoInfo.playCount = " " + playCount;
				} catch (Exception e) {
				}
				peopleCountText.setText(videoInfo.playCount);
			}
		} else {
			if (videoInfo != null) {
				// Other types size the box from whRatio in portrait, which has to parse as a
				// float; 0 is the ratio full screen uses.
				if (fullScreen) {
					videoBoxLayout.setRatio(0f);
				} else {
					videoBoxLayout.setRatio(Float.parseFloat(videoInfo.whRatio));
				}
				popularityText.setText(" " + videoInfo.popularity);
                ImageLoader.getInstance().displayImage(channelInfo.img, userHeaderView);
                userHeaderView.setOnClickListener(this);
                userHeaderInfoLayout.setOnClickListener(this);
                channelMaskLayout.setOnClickListener(this);
            }
		}
		// Collect icon: "0" gives the plain star, "1" the bright star, and any other value leaves
		// the icon unchanged.
		if ("0".equals(videoInfo.collectStatus)) {
			videoCollectIcon.setImageResource(R.drawable.star);
		} else if ("1".equals(videoInfo.collectStatus)) {
			videoCollectIcon.setImageResource(R.drawable.star_bright);
		}

		// For type "1", a noticeType of "0" or "2" only shows a toast and returns before playback,
		// so initialized stays false.
		if ("1".equals(videoInfo.type)) {
			if ("0".equals(videoInfo.noticeType)) {
				ToastUtil.show(getAttachedActivity(), "直播尚未开始", Toast.LENGTH_SHORT);
				return;
			} else if ("2".equals(videoInfo.noticeType)) {
				ToastUtil.show(getAttachedActivity(), "直播已结束", Toast.LENGTH_SHORT);
				return;
			}
		}
		startPlay();
		initialized = true;
	}

    /**
     * The text is ten times fubi, so "7" shows "70"; fubi has to parse as an integer.
     */
    private void setGuardionValue() {
        guardianValue = Integer.parseInt(videoInfo.fubi);
        guardianValueText.setText(guardianValue * 10 + "");
    }

    /**
     * The radio group and the pager drive each other; onPageSelected acts only when the index
     * differs from currentPageIndex, which keeps the two listeners from re-triggering each other.
     */
    private void initTabBars(int tabNameIds) {
		videoBox.setAdapter(new VideoPagerAdapter(getChildFragmentManager(), tabNameIds));
		titleTabGroup.check(R.id.rb_video_home_title_0);
		titleTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_video_home_title_0:
					// In live mode the first tab brings back the guest login mask or, for a
					// logged-in user, the input bar.
					if (isLive) {
						if (cachedUser == null) {
							setLoginLayoutVisibile(false);
						} else {
							setLoginOnlyLayout(false);
						}
					}
					videoBox.setCurrentItem(0);
					break;
				case R.id.rb_video_home_title_1:
					if (isLive) {
						transparentMaskView.setVisibility(View.GONE);
						liveLoginLayout.setVisibility(View.GONE);
						setInputbarVisiblility(false);
					}
					videoBox.setCurrentItem(1);
					break;
				case R.id.rb_video_home_title_2:
					if (isLive) {
						transparentMaskView.setVisibility(View.GONE);
						liveLoginLayout.setVisibility(View.GONE);
						setInputbarVisiblility(false);
					}
					videoBox.setCurrentItem(2);
					break;
				}
			}
		});
		videoBox.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (currentPageIndex != position) {
					switch (position) {
					case 0:
						titleTabGroup.check(R.id.rb_video_home_title_0);
						break;
					case 1:
						if (isLive) {
							inputBar.setVisibility(View.GONE);
							transparentMaskView.setVisibility(View.GONE);
							liveLoginLayout.setVisibility(View.GONE);
						}
						titleTabGroup.check(R.id.rb_video_home_title_1);
						break;
					case 2:
						if (isLive) {
							transparentMaskView.setVisibility(View.GONE);
							liveLoginLayout.setVisibility(View.GONE);
							inputBar.setVisibility(View.GONE);
						}
						titleTabGroup.check(R.id.rb_video_home_title_2);
						break;
					}
					// On each page change exactly one child page is resumed and every other one
					// paused.
					for (int i = 0; i < pageFragments.size(); i++) {
						if (i == position) {
							pageFragments.get(i).onPageResume();
						} else {
							pageFragments.get(i).onPagePause();
						}
					}
					currentPageIndex = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * With a user, the cached balance is shown at once and USER_TOTAL_AMOUNT refreshes it in
	 * onResponsed; a guest gets the login mask and no gift panel.
	 */
	public void requestUserTotalAmount() {
		if (KvCache.getUser() != null) {
			cachedUser = KvCache.getUser();
			RequestParams param = new RequestParams();
			param.put("userId", cachedUser.userid);
			execApi(ApiType.USER_TOTAL_AMOUNT, param);
			transparentMaskView.setVisibility(View.GONE);
			liveLoginLayout.setVisibility(View.GONE);
			setInputbarVisiblility(true);
			if (cachedUser.usercurrenttotalamount != null) {
				if (cachedUser.usercurrenttotalamount.equals("")) {
					inputBar.setGroupViewBalanceTxt("");
				} else {
					inputBar.setGroupViewBalanceTxt(cachedUser.usercurrenttotalamount);
				}
			}

		} else {
			setLoginLayoutVisibile(false);
			inputBar.hideGiftView();
		}
	}

	public InputBar getInputbar() {
		return inputBar;
	}

	/**
	 * The bar appears only when all conditions hold: portrait, live, interactive "1" and a true
	 * argument; any other combination hides it.
	 */
	public void setInputbarVisiblility(boolean visiblility) {
		if (!fullScreen && isLive && videoInfo != null && "1".equals(videoInfo.isInteractive) && visiblility) {
			inputBar.setVisibility(View.VISIBLE);
			inputBar.getInputLayout().setVisibility(View.VISIBLE);
		} else {
			inputBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Setup runs once, before initialized is set. Tapping the text field hides the repeat-gift
	 * button; for a guest it also closes the keyboard and shows the login layout.
	 */
	private void initInputBar() {
		if (!initialized) {
			if (KvCache.getUser() != null) {
				inputBar.isMute(RndApplication.isMute);
			}
			if (isLive) {
				inputBar.setIsLive(true);
			}

			inputBar.getEditText().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPentaClickVisibility(false);
					if (user == null) {
						EditText edit = inputBar.getEditText();
						InputMethodManager imm = (InputMethodManager) getAttachedActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
						if (chatRoomFragment != null) {
							setLoginLayoutVisibile(true);
							chatRoomFragment.setSendFlowerLayoutVisibility(true);
						}
					}
				}
			});

			inputBar.setInputActionListener(this);
			inputBar.hideEmojiIcon();
			if (KvCache.getUser() != null) {
				inputBar.isMute(RndApplication.isMute);
			}
		}
	}

	/**
	 * Marks the live ended, shows the cover with the end text and stops the player on a background
	 * thread. The end card appears in portrait only; its empty click listener keeps taps from
	 * reaching the views underneath, and endFansCountText shows the last popularity.
	 */
	public void setOnFinishLiveLayout() {
		liveEnded = true;
		endAttentionImg.setOnClickListener(this);
		bufferText.setText("直播已结束");
		videoPicLayout.setVisibility(View.VISIBLE);
		loadBackIcon.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ijkPlayer.stopPlayback();
			}
		}).start();
		if (liveEndLayout != null && !fullScreen) {
			if (channelInfo.isResultAttention.equals("0")) {
				endAttentionImg.setBackgroundResource(R.drawable.img_attention_pressed);
				endAttentionImg.setVisibility(View.VISIBLE);
			} else {
				endAttentionImg.setVisibility(View.GONE);
			}
			liveEndLayout.setVisibility(View.VISIBLE);
			liveEndLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			endChannelNameText.setText(channelInfo.masterName);
			endFansCountText.setText("  " + popularity);
			ImageLoader.getInstance().displayImage(channelInfo.img, endChannelHeadImg);
			ImageLoader.getInstance().displayImage(videoInfo.imgUrl, endChannelIcon);
		}
	}

	/**
	 * waitingForResult keeps the player alive while the rank page covers this one;
	 * onFragmentResult clears it for requestCodeGift.
	 */
	@Event(R.id.category_live_guardian)
	private void onClickGuardian(View view){
		Bundle bundle = new Bundle();
		bundle.putString("masterId", videoInfo.liveMstid);
		waitingForResult = true;
		openPageForResult(requestCodeGift, "guardian/rank", bundle, Anims.DEFAULT);
	}

	@Event(R.id.end_close)
	private void onclickEndClose(View view){
		popToBack();
	}

	/**
	 * Stops the player and shows the ended text as setOnFinishLiveLayout does, without setting
	 * liveEnded; the forbid layout appears only when requested and in portrait.
	 */
	public void setOnStopLiveLayout(boolean viewVisibility) {
		bufferText.setText("直播已结束");
		videoPicLayout.setVisibility(View.VISIBLE);
		loadBackIcon.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ijkPlayer.stopPlayback();
			}
		}).start();
		if (viewVisibility && liveForbidLayout != null && !fullScreen) {
			liveForbidLeaveLayout.setVisibility(View.VISIBLE);
			liveForbidPreparing.setVisibility(View.GONE);
			liveForbidLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && firstVisible) {
			firstVisible = false;
		}
	}

	/**
	 * 直播个人卡片弹出
	 */
	private void showMaskCard() {
		// Portrait only. mstType "0" fills the personal fields: sex 1 and 2 each pick a gender
		// icon, and the hometown needs non-null province and city with a non-empty province; other
		// mstType values get the alternate header background.
		if (!fullScreen) {
			channelMaskLayout.setVisibility(View.VISIBLE);
			if (channelInfo != null) {
				if ("0".equals(channelInfo.mstType)) {
					userHeaderMaskView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(channelInfo.img, userHeaderMaskView);
					if (1 == channelInfo.sex) {
						genderIcon.setVisibility(View.VISIBLE);
						genderIcon.setImageResource(R.drawable.img_channel_gender_female);
					} else if (2 == channelInfo.sex) {
						genderIcon.setVisibility(View.VISIBLE);
						genderIcon.setImageResource(R.drawable.img_channel_gender_male);
					}
					if (channelInfo.province != null && channelInfo.city != null && !channelInfo.province.equals("")) {
						channelHometownText.setText(channelInfo.province + " " + channelInfo.city);
						channelHometownText.setVisibility(View.VISIBLE);
					}
					if (channelInfo.mechanismName != null && !channelInfo.mechanismName.equals("")) {
						mechanismNameText.setText("机构: " + channelInfo.mechanismName);
					}
				} else {
					channelHeaderLayout.setBackgroundResource(R.drawable.img_org_mask_background);
				}
				userNicknameText.setText(channelInfo.masterName);
				// A tag label is shown only when its tag is non-empty.
				if (channelInfo.tag1 != null && channelInfo.tag1.length() != 0) {
					channelLabel1.setVisibility(View.VISIBLE);
					channelLabel1.setText(channelInfo.tag1);
				}
				if (channelInfo.tag2 != null && channelInfo.tag2.length() != 0) {
					channelLabel2.setVisibility(View.VISIBLE);
					channelLabel2.setText(channelInfo.tag2);
				}
				if (channelInfo.tag3 != null && channelInfo.tag3.length() != 0) {
					channelLabel3.setVisibility(View.VISIBLE);
					channelLabel3.setText(channelInfo.tag3);
				}
				attentionLayout.setOnClickListener(this);
				closeButton.setOnClickListener(this);
				toHomeButton.setOnClickListener(this);
				reportLayout.setOnClickListener(this);
				initAttentionButtons();
				channelInfoText.setText(channelInfo.masterSynopsis);
			}
		}
	}

	/**
	 * Runs once before initialized; the icons are given 15 dp square bounds because
	 * setCompoundDrawables draws them with the bounds already set.
	 */
	private void setTitleData() {
		if (!initialized) {
			Drawable drawableLeft0 = getResources().getDrawable(R.drawable.selector_pagetab_weltevan_interact);
			Drawable drawableLeft1 = getResources().getDrawable(R.drawable.selector_pagetab_columns);
			Drawable drawableLeft2 = getResources().getDrawable(R.drawable.selector_pagetab_weltevan_show);
			if (isLive) {
				titleTab0.setText("互动");
				titleTab1.setText("作品集");
				titleTab2.setText("乐享空间");
			} else {
				titleTab0.setText("专辑详情");
				titleTab1.setText("评论");
				titleTab2.setText("乐享空间");
				drawableLeft0 = getResources().getDrawable(R.drawable.selector_pagetab_columns);
				drawableLeft1 = getResources().getDrawable(R.drawable.selector_pagetab_judge);
				drawableLeft2 = getResources().getDrawable(R.drawable.selector_pagetab_weltevan_show);
			}
			int bounds = Utils.dip2px(getAttachedActivity(), 15);
			drawableLeft0.setBounds(0, 0, bounds, bounds);
			drawableLeft1.setBounds(0, 0, bounds, bounds);
			drawableLeft2.setBounds(0, 0, bounds, bounds);
			titleTab0.setCompoundDrawables(drawableLeft0, null, null, null);
			titleTab1.setCompoundDrawables(drawableLeft1, null, null, null);
			titleTab2.setCompoundDrawables(drawableLeft2, null, null, null);
		}
	}

	/**
	 * Live layout: seek, time, download, collect and play controls hidden, viewer count and
	 * guardian value shown. The follow button sits at the left in full screen and at the top
	 * otherwise, shown only while isResultAttention is "0".
	 */
	private void showLiveControls() {
		setInputbarVisiblility(true);
		seekBarLayout.setVisibility(View.VISIBLE);
		selectVideoButton.setVisibility(View.VISIBLE);
		seekBarLiveLayout.setVisibility(View.VISIBLE);
		guardianValueLayout.setVisibility(View.VISIBLE);
		countText.setVisibility(View.GONE);
		peopleCountText.setVisibility(View.GONE);
		countLiveText.setText(" " + channelInfo.masterName);
		upControlLayout.setVisibility(View.VISIBLE);
		if (channelInfo != null) {
			if ("0".equals(channelInfo.mstType)) {
				userHeaderView.setVisibility(View.VISIBLE);
			} else {
				userHeaderView.setVisibility(View.GONE);
			}
		}
		guardianValueLayout.setVisibility(View.VISIBLE);
		popularityText.setText(" " + videoInfo.popularity);
		timeText.setVisibility(View.GONE);
		if (fullScreen) {
			videoShareIcon.setVisibility(View.GONE);
			if ("0".equals(channelInfo.isResultAttention)) {
				attentionBtnTempLeft.setVisibility(View.VISIBLE);
			} else {
				attentionBtnTempLeft.setVisibility(View.GONE);
			}
		} else {
			videoShareIcon.setVisibility(View.VISIBLE);
			if ("0".equals(channelInfo.isResultAttention)) {
				attentionBtnTemp.setVisibility(View.VISIBLE);
			}
		}
		currentTimeText.setVisibility(View.GONE);
		playbackProgressBar.setVisibility(View.GONE);
		totalTimeText.setVisibility(View.GONE);
		downloadIcon.setVisibility(View.GONE);
		videoCollectIcon.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		parseIcon.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		upDownloadIcon.setVisibility(View.GONE);
		upCollectIcon.setVisibility(View.GONE);
		tempView.setVisibility(View.VISIBLE);
	}

	/**
	 * On-demand layout: seek bar, times, collect and download shown, live-only views hidden, and
	 * the count caption set to the play-count label.
	 */
	private void showOnDemandControls() {
		controllerView.setVisibility(View.VISIBLE);
		inputBar.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.VISIBLE);
		selectVideoButton.setVisibility(View.VISIBLE);
		videoCollectIcon.setVisibility(View.VISIBLE);
		downloadIcon.setVisibility(View.VISIBLE);
		userHeaderView.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		guardianValueLayout.setVisibility(View.GONE);
		currentTimeText.setVisibility(View.VISIBLE);
		playbackProgressBar.setVisibility(View.VISIBLE);
		totalTimeText.setVisibility(View.VISIBLE);
		playIcon.setVisibility(View.VISIBLE);
		parseIcon.setVisibility(View.VISIBLE);
		upDownloadIcon.setVisibility(View.VISIBLE);
		upCollectIcon.setVisibility(View.VISIBLE);
		tempView.setVisibility(View.GONE);
		peopleCountText.setCompoundDrawables(null, null, null, null);
		countText.setText("播放次数");
	}

	@Event(R.id.img_player_next)
	private void onClickNextVideo(View view) {
		// The player is released before the next episode is requested; playback resumes when the
		// response goes through initDate.
		ijkPlayer.stopPlayback();
		ijkPlayer.release(false);
		nextVideo();
	}

	private void loadingFlowerAnimation() {
		// Two full turns plus one degree every 2000 ms around the icon's centre, repeating until
		// onVideoBufferingEnd clears it.
		loadingAnimation = new RotateAnimation(0.0f, 721.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setDuration(2000);
		flowerLoadingIcon.setAnimation(loadingAnimation);
		flowerLoadingIcon.startAnimation(loadingAnimation);
		loadingShown = true;
	}

	/**
	 * In portrait live mode any returning page resets to the first tab and refreshes the balance.
	 * Results are then routed by code: 10103 goes to the share SDK as an Intent, 101 carries the
	 * follow state from the channel home page, requestCodeGift ends waitingForResult, and anything
	 * else is forwarded to currentPage.
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (!fullScreen && isLive) {
			titleTabGroup.check(R.id.rb_video_home_title_0);
			setInputbarVisiblility(true);
			requestUserTotalAmount();
		}
		if (requestCode == 10103 && data != null) {
			Intent intent = new Intent();
			intent.putExtras(data);
			UMShareAPI.get(getAttachedActivity()).onActivityResult(requestCode, resultCode, intent);
		} else if (requestCode == 101 && data != null) {
			boolean attentionStatus = data.getBoolean("attentionStatus");
			// The follow state lives in both videoInfo and channelInfo, so both are updated
			// together.
			if (attentionStatus) {
                ChannelInfo channel = channelInfo;
                videoInfo.attentionStatus = "1";
				channel.isResultAttention = "1";
			} else {
                VideoInfo video = videoInfo;
                channelInfo.isResultAttention = "0";
                video.attentionStatus = "0";
            }
			initAttentionButtons();
		}else if(requestCode == requestCodeGift){
			waitingForResult = false;
			Log.e(identifier, "onFragmentResult: " + waitingForResult );
		} else {
			if(currentPage != null){
				currentPage.onFragmentResult(requestCode, resultCode, data);
			}
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case requestCodeGift:
					String count = data.getString("count");
					String content = data.getString("content");
					if(currentPage != null && currentPage instanceof  VideoChatRoomFragment){

					}
					break;
				}
			}
		}
	}

	/**
	 * Picks one request from the arguments: the next episode when "player_next" is set, the
	 * playing video for "isPlaying" or adType "2", otherwise for an album the last played episode
	 * from history or else the album's video, and without an album the video id. Each response is
	 * handled in onResponsed.
	 */
	private void loadDate() {
		RequestParams params = new RequestParams();
		if (cachedUser != null) {
			params.put("userId", cachedUser.userid);
		}
		if (getArguments().getBoolean("player_next", false)) {// 查询下一集视频信息
			params.put("albumId", getArguments().getString("albumid"));
			params.put("episodes", getArguments().getString("current_set"));
			execApi(ApiType.GET_NEXT_VIDEO, params);
		} else if (getArguments().getBoolean("isPlaying") || "2".equals(getArguments().getString("adType"))) {
			params.put("videoId", videoId);
			execApi(ApiType.GET_PLAYING_VIDEO, params);
		} else {
			if (album != null) {
				VideoPlayHistory history = VideoDao.getInstance().findVideoByAlbumid(album.getAlbumId());
				if (history != null) {
					videoId = history.getVideo_id();
					params.put("videoId", history.getVideo_id());
					execApi(ApiType.GET_VIDEO_INFO, params);
				} else {
					params.put("albumId", album.getAlbumId());
					execApi(ApiType.GET_VIDEO_INFO_BYALBUM, params);
				}
			} else {
				params.put("videoId", videoId);
				execApi(ApiType.GET_VIDEO_INFO, params);
			}
		}
	}

	/**
	 * The server gets the current episode number and returns the following one through
	 * GET_NEXT_VIDEO; album has to be non-null here.
	 */
	private void nextVideo() {
		RequestParams params = new RequestParams();
		params.put("deviceId", DeviceUtils.getDeviceId());
		if (cachedUser != null) {
			params.put("userId", cachedUser.userid);
		}
		params.put("albumId", album.getAlbumId());
		params.put("episodes", videoInfo.episodes);
		execApi(ApiType.GET_NEXT_VIDEO, params);
	}

	/**
	 * Type "0" shares the album synopsis and video name, type "2" the channel's share text and
	 * shareTitle; other types share empty text and url. A missing image falls back to a default
	 * image.
	 */
	private void share() {
		if (videoInfo != null) {
			Bundle bundle = new Bundle();
			String content = "";
			String title = "";
			String url = "";
			if ("0".equals(videoInfo.type)) {
				if (album != null) {
					content = album.synopsis;
				} else {
					content = "";
				}
				url = ApiType.URL_HTML5 + "hot/" + videoInfo.id;
				title = videoInfo.videoName;
			} else if ("2".equals(videoInfo.type)) {
				if ("".equals(channelInfo.liveShareContent)) {
					content = "乐享一会,生活大不同" + channelInfo.masterName + " 在乐享开播";
				} else {
					// Each "[live_mstname]" placeholder is replaced by the host name padded with
					// one space on each side.
					content = channelInfo.liveShareContent.replace("[live_mstname]", " " + channelInfo.masterName + " ");
				}
				url = ApiType.URL_HTML5_LIVE + videoInfo.id + "/" + RndApplication.getInstance().getVersionCode();
				title = shareTitle;
			}
			String imgUrl = videoInfo.imgUrl;
			bundle.putString("shareContent", content);
			bundle.putString("shareTitle", title);
			bundle.putString("shareTargetUrl", url);
			if (imgUrl == null || "".equals(imgUrl)) {
				imgUrl = "http://img.app.example/browpictures/ic_launcher.png";
			}
			bundle.putString("shareImage", imgUrl);
			openPage("share", bundle, Anims.NONE);
		}
	}

	/**
	 * Logs an analytics event before sharing; the top-bar share does not.
	 */
	@Event(R.id.video_share)
	private void share(View v) {
		MobclickAgent.onEvent(getAttachedActivity(), "click92");
		share();
	}

	@Event(R.id.video_up_share)
	private void shareUp(View v) {
		share();
	}

	@Event(R.id.video_up_close)
	private void videoClose(View v) {
		// back leaves full screen when it is on and otherwise pops the page.
		back(v);
		setInputbarVisiblility(true);
	}

	@Event(R.id.video_download)
	private void videoDownload(View v) {
		MobclickAgent.onEvent(getAttachedActivity(), "click94");
		download();
	}

	/**
	 * Nothing happens without an album.
	 */
	private void download() {
		if (album != null) {
			Bundle args = new Bundle();
			args.putString("albumId", album.getAlbumId());
			args.putString("videoId", videoId);
			openPage("album/download/video", args);
		}
	}

	@Event(R.id.video_up_download)
	private void videoUpDownload(View v) {
		// The list opens in download mode with tick boxes and the download bar.
		selectMode = modeDownload;
		openVideoList();
	}

	@Event(R.id.video_collection)
	private void collect(View v) {
		MobclickAgent.onEvent(getAttachedActivity(), "click93");
		userCollect();
	}

	@Event(R.id.attention_btn_temp)
	private void addAttention(View v) {
		addAttention();
	}

	/**
	 * Sends the opposite of the current state ("1" when isResultAttention is "0") and flips the
	 * local state and counts at once through showAttentionStausChange; the server's answer later
	 * overwrites the state in onResponsed while the channel card is hidden.
	 */
	private void addAttention() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("channelId", channelInfo.id);
		requestParams.put("deviceId", DeviceUtils.getDeviceId());
		if (!TextUtils.isEmpty(userId)) {
			requestParams.put("userId", userId);
		}
		requestParams.put("attentionOpt", "0".equals(channelInfo.isResultAttention) ? "1" : "0");
		execApi(ApiType.ATTENTION_MASTER, requestParams);
		showAttentionStausChange();
		initAttentionButtons();
	}

	@Event(R.id.attention_btn_temp_left)
	private void addAttentionLeft(View v) {
		addAttention();
	}
	@Event(R.id.live_btn_top_back)
	private void forbidLive(View v){
		this.onBackPressed();
	}

	/**
	 * Re-reads the user each time. collectStatus "0" sends type 1 and brightens both stars, "1"
	 * sends type 2 and dims them; the local status flips before the server answers.
	 */
	private void userCollect() {
		cachedUser = KvCache.getUser();
		if (cachedUser == null) {
			CommonUtils.remindUser(attachedActivity, "你还没有登陆，请先登录");

		} else if (videoInfo == null) {
			ToastUtil.showShort(attachedActivity, "网络慢");
		} else {
			RequestParams params = new RequestParams();
			params.put("videoId", videoInfo.id);
			params.put("deviceId", DeviceUtils.getDeviceId());
			params.put("memberId", cachedUser.userid);
			if ("0".equals(videoInfo.collectStatus)) {
				params.put("type", 1);
				videoCollectIcon.setImageResource(R.drawable.star_bright);
				upCollectIcon.setImageResource(R.drawable.star_bright);
				videoInfo.collectStatus="1";
			} else if ("1".equals(videoInfo.collectStatus)) {
				params.put("type", 2);
				videoCollectIcon.setImageResource(R.drawable.star);
				upCollectIcon.setImageResource(R.drawable.star);
				videoInfo.collectStatus="0";
			}
			params.put("collectionType", 1);
			execApi(ApiType.COLLECT_VIDEO, params);
		}
	}

	@Event(R.id.video_up_collect)
	private void collect_up(View v) {
		userCollect();
	}

	@Event(R.id.live_login_layout)
	private void onClickLiveLayout(View view) {
		setLoginLayoutVisibile(false);
	}

	/**
	 * Unlike setLoginLayoutVisibile, this leaves the transparent mask untouched.
	 */
	public void setLoginOnlyLayout(boolean visible) {
		if (visible) {
			liveLoginLayout.setVisibility(View.VISIBLE);
			setInputbarVisiblility(false);
		} else {
			liveLoginLayout.setVisibility(View.GONE);
			setInputbarVisiblility(true);
		}
	}

	/**
	 * Hiding the login layout puts the transparent mask back, so a guest's next tap on it reopens
	 * the login layout through onClickTransMask.
	 */
	public void setLoginLayoutVisibile(boolean visible) {
		if (visible) {
			transparentMaskView.setVisibility(View.GONE);
			liveLoginLayout.setVisibility(View.VISIBLE);
			setInputbarVisiblility(false);
		} else {
			transparentMaskView.setVisibility(View.VISIBLE);
			liveLoginLayout.setVisibility(View.GONE);
			setInputbarVisiblility(true);
		}
	}

	@Event(R.id.transparent_view_mask)
	private void onClickTransMask(View view) {
		if (KvCache.getUser() == null) {
			setLoginLayoutVisibile(true);
		}
	}

	/**
	 * In full screen, back only leaves full screen. In portrait an open login layout is closed;
	 * otherwise the result is what the input bar reports for closing its bottom panel.
	 */
	@Override
	public boolean onBackPressedPre() {
		boolean result = true;
		if (toClickBack()) {
			if (liveLoginLayout != null && liveLoginLayout.getVisibility() == View.VISIBLE) {
				setLoginLayoutVisibile(false);
			} else {
				result = inputBar != null ? inputBar.closeBottomLayout() : false;
			}
		}
		return result;
	}

	/**
	 * Waits for videoInfo; with it, the pause icon shows for on-demand video and initData sets up
	 * the stream.
	 */
	private void startPlay() {
		if (videoInfo == null) {
			ToastUtil.showShort(attachedActivity, "正在请求网络，请稍等！");
		} else {
			playIcon.setVisibility(View.GONE);
			if (!isLive) {
				parseIcon.setVisibility(View.VISIBLE);
			}
			initData();
		}
	}

	@Event(R.id.back)
	private void back(View v) {
		if (toClickBack()) {
			popToBack();
		}
		setInputbarVisiblility(true);
	}

	private void initLiveLoginLayout() {
		if (liveLoginLayout != null) {
			liveLoginButton = (MyDrawableLeftButton) liveLoginLayout.findViewById(R.id.live_mask_login_btn);
			liveRegisterButton = (MyDrawableLeftButton) liveLoginLayout.findViewById(R.id.live_mask_register_btn);
			liveLoginButton.setOnClickListener(this);
			liveRegisterButton.setOnClickListener(this);
		}
	}

	/**
	 * An open gift panel is closed and the key consumed; otherwise the back handling runs and
	 * false is returned.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (inputBar.getGiftView().getVisibility() == View.VISIBLE) {
			inputBar.hideGiftView();
			setInputbarVisiblility(true);
		} else {
			if (toClickBack()) {
				popToBack();
			}
			setInputbarVisiblility(true);
			result = false;
		}
		return result;
	}

	/**
	 * Returns true only in portrait; in full screen it restores portrait and returns false, so the
	 * caller's back action is skipped.
	 */
	private boolean toClickBack() {
		boolean result = false;
		if (fullScreen) {
			cancelAllScreen();
			fullScreen = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Restores the portrait layout and window: portrait orientation requested, FLAG_FULLSCREEN and
	 * FLAG_LAYOUT_NO_LIMITS cleared, ratio restored. It leaves fullScreen to its callers; a live
	 * guest in an interactive room sees the login layout again.
	 */
	private void cancelAllScreen() {
		if (cachedUser == null && videoInfo != null && "1".equals(videoInfo.isInteractive) && isLive) {
			setLoginLayoutVisibile(true);
		}
		upShareIcon.setVisibility(View.GONE);
		upCloseIcon.setVisibility(View.GONE);
		titleTimeText.setVisibility(View.GONE);
		upCollectIcon.setVisibility(View.GONE);
		upDownloadIcon.setVisibility(View.GONE);
		WindowManager.LayoutParams attrs = attachedActivity.getWindow().getAttributes();
		screenAllIcon.setVisibility(View.VISIBLE);
		selectVideoText.setVisibility(View.GONE);
		videoListView.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		upControlLayout.setVisibility(View.VISIBLE);
		if (channelInfo != null) {
			if ("0".equals(channelInfo.mstType)) {
				userHeaderView.setVisibility(View.VISIBLE);
			} else {
				userHeaderView.setVisibility(View.GONE);
			}
		}
		if ("2".equals(videoInfo.type)) {
			guardianValueLayout.setVisibility(View.VISIBLE);
		}
		selectVideoButton.setVisibility(View.VISIBLE);
		attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		attachedActivity.getWindow().setAttributes(attrs);
		attachedActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Live boxes take the server's whRatio again; on-demand boxes use 1.778.
		if (isLive) {
			videoBoxLayout.setRatio(Float.parseFloat(videoInfo.whRatio));
			if ("0".equals(channelInfo.isResultAttention)) {
				attentionBtnTempLeft.setVisibility(View.GONE);
				attentionBtnTemp.setVisibility(View.VISIBLE);
			}
		} else {
			videoBoxLayout.setRatio(1.778f);
		}
		videoBoxLayout.requestLayout();
		nextButton.setVisibility(View.GONE);
	}

	@Event(R.id.select_btn)
	private void onClickSelectVideo(View view) {
		selectMode = modeNormal;
		openVideoList();
		downloadLayout.setVisibility(View.GONE);
	}

	/**
	 * The first call requests up to 500 episodes, page 1, sort 0, and the response shows the list;
	 * later calls toggle the list and show the download bar in download mode.
	 */
	private void openVideoList() {
		if (selectAdapter == null) {
			RequestParams params = new RequestParams();
			params.put("aid", album.getAlbumId());
			params.put("pageSize", 500);
			params.put("pageNo", 1);
			params.put("sort", 0);
			execApi(ApiType.GET_ALBUM_VIDEL_LIST, params);
		} else {
			if (videoListView.getVisibility() == View.GONE) {
				videoListView.setVisibility(View.VISIBLE);
				if (selectMode == modeDownload) {
					downloadLayout.setVisibility(View.VISIBLE);
				}
			} else {
				videoListView.setVisibility(View.GONE);
			}
			selectAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The local videoInfo is the tapped entry and this.videoInfo the playing one. Download mode
	 * toggles the tick; normal mode loads the tapped entry from position 0 unless it is already
	 * playing.
	 */
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.video_listview)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (videoList != null) {
			VideoInfo videoInfo = videoList.get(position);
			if (selectMode == modeDownload) {
				if (selectedVideos.contains(videoInfo)) {
					selectedVideos.remove(videoInfo);
				} else {
					selectedVideos.add(videoInfo);
				}
				selectAdapter.notifyDataSetChanged();
			} else {
				if (!videoInfo.id.equals(this.videoInfo.id)) {
					ijkPlayer.stopPlayback();
					playPosition = 0;
					showProgressDialog("正在切换视频。。。");
					RequestParams params = new RequestParams();
					params.put("deviceId", DeviceUtils.getDeviceId());
					if (cachedUser != null) {
						params.put("userId", cachedUser.userid);
					}
					params.put("videoId", videoInfo.id);
					execApi(ApiType.GET_VIDEO_INFO, params);
				}
			}
		}
	}

	@Event(R.id.select_all)
	private void onClickSelectAll(View view) {
		// Clearing first keeps entries from being added twice.
		selectedVideos.clear();
		for (int i = 0; i < videoList.size(); i++) {
			selectedVideos.add(videoList.get(i));
		}
		selectAdapter.notifyDataSetChanged();
	}

	@Event(R.id.select_download)
	private void onClickDownload(View view) {
		if (selectedVideos.size() <= 0) {
			Toast.makeText(getAttachedActivity(), "请选择下载视频", Toast.LENGTH_SHORT).show();
		} else {
			// Each ticked video is handed to the download manager; the selection is kept.
			for (int i = 0; i < selectedVideos.size(); i++) {
				RndApplication.getInstance().getDownloadManager().download(attachedActivity, selectedVideos.get(i));
			}
			Toast.makeText(getAttachedActivity(), "已添加到下载队列", Toast.LENGTH_SHORT).show();
		}
	}

	@Event(R.id.ll_blessing_pocket)
	private void onClickBlessingPocket(View view) {
		// Requires login; the pocket page opens for requestCodePocket.
		if (isLogin()) {
			Bundle bundle = new Bundle();
			bundle.putString("videoId", videoId);
			openPageForResult(requestCodePocket, "video/pocket", bundle, Anims.NONE);
		}
	}

	@Event(R.id.iv_video_play_icon)
	private void play(View v) {
		// Resumes from the paused position and swaps the play icon for the pause icon; parse does
		// the reverse.
		if (ijkPlayer != null) {
			ijkPlayer.startFromPause();
			playIcon.setVisibility(View.GONE);
			parseIcon.setVisibility(View.VISIBLE);
		}
	}

	@Event(R.id.iv_video_parse_icon)
	private void parse(View v) {
		if (ijkPlayer.isPlaying()) {
			ijkPlayer.pause();
		}
		playIcon.setVisibility(View.VISIBLE);
		parseIcon.setVisibility(View.GONE);
	}

	/**
	 * For type "0" with an album, the position, the duration in ms (videoDuration * 1000), the
	 * next-episode flag and the episode number are saved so loadDate and initData can resume
	 * there. Unless a result page is pending, the player is paused and stopped, and paused halts
	 * the clock.
	 */
	@Override
	public void onPagePause() {
		super.onPagePause();
		if(videoInfo != null && album != null && "0".equals(videoInfo.type)) {
			int position = ijkPlayer.getCurrentPosition();
			VideoPlayHistory vph = new VideoPlayHistory(album.getAlbumId(), videoInfo.id, videoInfo.videoUrl,
					new Long(System.currentTimeMillis()), new Long(videoInfo.videoDuration * 1000L), Integer.valueOf(position),
					videoInfo.imgUrl, videoInfo.videoName, hasNextEpisode ? "1" : "0", ""+videoInfo.episodes, album.videocount);
			VideoDao.getInstance().saveVideoPlay(vph);
		}
		if(!waitingForResult && ijkPlayer != null){
			Log.e(identifier, "onPagePause: " + waitingForResult );
			ijkPlayer.setFlagFromStop(true);
			ijkPlayer.pause();
			paused = true;
			ijkPlayer.stopPlayback();
		}

	}

	/**
	 * Each resume shows the buffering layer and reloads the video 500 ms later through loadDate,
	 * so playback restarts from the saved history. paused clears only when a player and video
	 * exist, and a stopped clock restarts.
	 */
	@Override
	public void onPageResume() {
		super.onPageResume();
		Log.e(identifier, "onPageResume: " + waitingForResult );
		if(!waitingForResult){
			videoPicLayout.setVisibility(View.VISIBLE);
			bufferLayout.setVisibility(View.VISIBLE);
			bufferText.setText("正在缓冲...");
			loadBackIcon.setVisibility(View.VISIBLE);
			loadingFlowerAnimation();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDate();
				}
			}, 500L);
		}
		if(ijkPlayer != null && videoInfo != null){
			paused = false;
		}
		if (!paused && clockStopped) {
			clockStopped = false;
			showTime();
		}
	}

	/**
	 * Entering full screen requests landscape, sets the window flags and sizes the box from the
	 * portrait-measured screen with its sides swapped, so 1080 x 1920 gives a box 1920 wide and
	 * 1080 high. Leaving goes through cancelAllScreen, and the flag flips at the end either way.
	 */
	@Event(R.id.iv_video_screen_all)
	private void playFullScreen(View v) {
		MobclickAgent.onEvent(getAttachedActivity(), "click95");
		WindowManager.LayoutParams attrs = attachedActivity.getWindow().getAttributes();
		if (!fullScreen) {
			transparentMaskView.setVisibility(View.GONE);
			liveLoginLayout.setVisibility(View.GONE);
			setInputbarVisiblility(false);
			upShareIcon.setVisibility(View.VISIBLE);
			upCloseIcon.setVisibility(View.VISIBLE);
			titleTimeText.setVisibility(View.VISIBLE);
			screenAllIcon.setVisibility(View.GONE);
			if (isLive) {
				selectVideoText.setVisibility(View.GONE);
				if ("0".equals(channelInfo.isResultAttention)) {
					attentionBtnTempLeft.setVisibility(View.VISIBLE);
				} else {
					attentionBtnTempLeft.setVisibility(View.GONE);
				}
				attentionBtnTemp.setVisibility(View.GONE);
			} else {
				selectVideoText.setVisibility(View.VISIBLE);
				upDownloadIcon.setVisibility(View.VISIBLE);
				upCollectIcon.setVisibility(View.VISIBLE);
			}
			upControlLayout.setVisibility(View.VISIBLE);
			selectVideoButton.setVisibility(View.GONE);
			attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attachedActivity.getWindow().setAttributes(attrs);
			attachedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			ViewGroup.LayoutParams params = videoBoxLayout.getLayoutParams();
			params.width = (int) screenHeight;
			params.height = (int) screenWidth;
			videoBoxLayout.setLayoutParams(params);
			videoBoxLayout.setRatio(0f);
			inputBar.setVisibility(View.GONE);
			if (videoInfo != null) {
				initFullScreenStatus();
			}
		} else {
			cancelAllScreen();
		}
		fullScreen = !fullScreen ? true : false;
	}

	/**
	 * Brings the top-bar collect star and next button in line with the current video.
	 */
	private void initFullScreenStatus() {
		if ("0".equals(videoInfo.collectStatus)) {
			upCollectIcon.setImageResource(R.drawable.star);
		} else if ("1".equals(videoInfo.collectStatus)) {
			upCollectIcon.setImageResource(R.drawable.star_bright);
		}
		if (hasNextEpisode) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles each API response by type; a failed video load shows a toast, calls
	 * VideoDao.deleteByVideoId for videoId and leaves the page.
	 */
	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.GET_VIDEO_INFO_BYALBUM) {
			VideoResponse response = (VideoResponse) req.getData();
			if (response == null || response.datas == null) {
				Toast.makeText(getAttachedActivity(), "内容准备中，敬请期待", Toast.LENGTH_SHORT).show();
				if (videoId != null) {
					VideoDao.getInstance().deleteByVideoId(videoId);
				}
				popToBack();
				return;
			}
			videoInfo = response.datas;
			initDate(false);
		} else if (req.getApi() == ApiType.GET_VIDEO_INFO || req.getApi() == ApiType.GET_NEXT_VIDEO) {
			replayResponse = (VideoAndAlbumResponse) req.getData();
			// A response without an album updates videoInfo but does not run initDate.
			if (replayResponse != null && replayResponse.datas != null) {
				videoInfo = replayResponse.datas.videoNew;
				if (replayResponse.datas.album != null) {
					album = replayResponse.datas.album;
					videoInfo.albumName = album.name;
					initDate(false);
				}
			} else {
				Toast.makeText(getAttachedActivity(), "内容准备中，敬请期待", Toast.LENGTH_SHORT).show();
				if (videoId != null) {
					VideoDao.getInstance().deleteByVideoId(videoId);
				}
				popToBack();
			}
		} else if (req.getApi() == ApiType.GET_PLAYING_VIDEO) {
			detailResponse = (VideoAndAlbumResponse) req.getData();
			if (detailResponse != null && detailResponse.datas != null) {
				// Both live and channel are needed before initDate(true) runs.
				if (!(detailResponse.datas.live == null) && !(detailResponse.datas.channel == null)) {
					videoInfo = detailResponse.datas.live;
					channelInfo = detailResponse.datas.channel;
					initDate(true);
				}
				if (detailResponse.datas.title != null) {
					shareTitle = detailResponse.datas.title;
				}
			} else {
				Toast.makeText(getAttachedActivity(), "内容准备中，敬请期待", Toast.LENGTH_SHORT).show();
				if (videoId != null) {
					VideoDao.getInstance().deleteByVideoId(videoId);
				}
				popToBack();
			}
		} else if (req.getApi() == ApiType.COLLECT_VIDEO) {
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.collection.video"));
		} else if (req.getApi() == ApiType.GET_ALBUM_VIDEL_LIST) {
			AlbumVideoList data = (AlbumVideoList) req.getData();
			if (data != null && data.datas != null && data.datas.size() > 0) {
				videoList.clear();
				videoList.addAll(data.datas);
				selectAdapter = new SelectVideoAdapter();
				videoListView.setAdapter(selectAdapter);
				// The list scrolls so the current episode sits three rows below the top where
				// possible: index 10 selects 7, while index 3 selects 3 because 3 - 3 is not above
				// 0.
				for (int i = 0; i < videoList.size(); i++) {
					if (videoId.equals(videoList.get(i).id)) {
						if (i - 3 > 0) {
							videoListView.setSelection(i - 3);
						} else {
							videoListView.setSelection(i);
						}
						break;
					}
				}
				videoListView.setVisibility(View.VISIBLE);
				if (selectMode == modeDownload) {
					downloadLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (req.getApi() == ApiType.ATTENTION_MASTER) {
			// Updates from this response are skipped while the channel card is showing.
			if (channelMaskLayout.getVisibility() != View.VISIBLE) {
				Attention attention = (Attention) req.getData();
				if (attention == null) {
					return;
				}
				getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
                videoInfo.attentionStatus = attention.datas.attentionStatus;
				channelInfo.isResultAttention = attention.datas.attentionStatus;
				initAttentionButtons();
				sendAttentionMessage();
			}
		} else if (req.getApi() == ApiType.GET_CHANNEL_INFO) {
			GetChannelInfo channel = (GetChannelInfo) req.getData();
			if (channel != null) {
				channelInfo = channel.datas;
				initChannleInfo();
			}
		} else if (req.getApi() == ApiType.REWARD_SUCCESS_OR_NOT) {
			MemberDealNewSales amount = (MemberDealNewSales) (req.getData());
			if (amount != null && amount.datas != null) {
				if ("1".equals(amount.datas.isResult)) {
					Log.e("TAG", "onResponsed: RWsuccess");
				} else if ("0".equals(amount.datas.isResult)) {
					ToastUtil.showLong(getAttachedActivity(), "网络不佳，打赏失败");
				} else if ("2".equals(amount.datas.isResult)) {
					ToastUtil.showLong(getAttachedActivity(), "余额不足，请充值");
				}
			}
		} else if (req.getApi() == ApiType.USER_TOTAL_AMOUNT) {
			UserTotalAmount amount = (UserTotalAmount) req.getData();
			if (amount != null && amount.datas != null) {
				User me = KvCache.getUser();
				if (me != null) {
					me.usercurrenttotalamount = amount.datas.currentTotalAmount;
					KvCache.put("user_total_amount", me.usercurrenttotalamount);
					KvCache.saveUser(me);
				}
				// The cached user gets the raw amount; only the shown text turns an empty amount
				// into "0".
				if (TextUtils.isEmpty(amount.datas.currentTotalAmount)) {
					amount.datas.currentTotalAmount = "0";
				}
				inputBar.setGroupViewBalanceTxt(amount.datas.currentTotalAmount);
			}
		}
		// After any response, full screen refreshes its icons for the current video.
		if (videoInfo != null) {
			if (fullScreen) {
				initFullScreenStatus();
			}
		}
	}

	/**
	 * Refreshes the card's counts and every follow control from isResultAttention, where "0" shows
	 * the follow controls. The end-card follow image is set three times; the last block decides
	 * it, visible with the pressed image only for "0".
	 */
	private void initAttentionButtons() {
		attentionCountText.setText("热度" + channelInfo.human);
		fansCountText.setText("粉丝" + channelInfo.fansNum);
		if ("0".equals(channelInfo.isResultAttention)) {
			if (!fullScreen) {
				attentionBtnTempLeft.setVisibility(View.GONE);
			}
			attentionBtnTempLeft.setImageResource(R.drawable.attention_icon_normal);
			attentionBtnTemp.setImageResource(R.drawable.attention_icon_normal);
			attentionBtnTemp.setVisibility(View.VISIBLE);
			endAttentionImg.setBackgroundResource(R.drawable.attention_icon_normal);
			attentionIcon.setVisibility(View.VISIBLE);
			attentionText.setText("关注");
			attentionText.setTextColor(Color.WHITE);
			attentionLayout.setBackgroundColor(Color.parseColor("#CDA467"));
			attentionLayout.setClickable(true);
		} else {
			endAttentionImg.setBackgroundResource(R.drawable.btn_attention_icon);
			attentionBtnTempLeft.setImageResource(R.drawable.btn_attention_icon);
			attentionBtnTemp.setImageResource(R.drawable.btn_attention_icon);
			attentionBtnTemp.setVisibility(View.GONE);
			attentionBtnTempLeft.setVisibility(View.GONE);
			attentionIcon.setVisibility(View.GONE);
			attentionText.setText("已关注");
			attentionText.setTextColor(Color.BLACK);
			attentionLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
			attentionLayout.setClickable(false);
		}
		if ("1".equals(channelInfo.isResultAttention)) {
			endAttentionImg.setBackgroundResource(R.drawable.attention_icon_live);
		} else {
			endAttentionImg.setBackgroundResource(R.drawable.attention_icon_normal);
		}
		if (channelInfo.isResultAttention.equals("0")) {
			endAttentionImg.setBackgroundResource(R.drawable.img_attention_pressed);
			endAttentionImg.setVisibility(View.VISIBLE);
		} else {
			endAttentionImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the last reward, rewardPrice * giftCount, from the cached balance. Example: "100",
	 * price 5, count 3 gives 85. The stored value can go below zero, while the shown value is
	 * clamped at 0. Both cached strings must be empty or parse as integers; empty counts as 0.
	 */
	public void updateMoney() {
		String cachedBalance = KvCache.get("user_total_amount");
		if (cachedBalance != null) {
			int balance = TextUtils.isEmpty(cachedBalance) ? 0 : Integer.parseInt(cachedBalance);
			Log.e("TAG", "updateMoney: 01" + balance);
			KvCache.put("user_total_amount", (balance - rewardPrice * giftCount) + "");
			balance = balance - rewardPrice * giftCount;
			if (balance < 0) {
				balance = 0;
			}
			inputBar.setGroupViewBalanceTxt(balance + "");
		}
		// The user record is charged separately from the cached balance string, each from its own
		// starting value.
		User me = KvCache.getUser();
		if (me != null) {
			int current = TextUtils.isEmpty(me.usercurrenttotalamount) ? 0 : Integer.parseInt(me.usercurrenttotalamount);
			me.usercurrenttotalamount = (current - rewardPrice * giftCount) + "";
			KvCache.saveUser(me);
		}
	}

	/**
	 * Flips the local follow state and adjusts counts: following adds 1 to fansNum and human;
	 * unfollowing subtracts 1 but gives 0 at 1 or below, so 5 becomes 4 and 1 becomes 0.
	 */
	private void showAttentionStausChange() {
		if ("0".equals(channelInfo.isResultAttention)) {
            ChannelInfo channel = channelInfo;
            videoInfo.attentionStatus = "1";
			channel.isResultAttention = "1";
			channelInfo.fansNum = channelInfo.fansNum + 1;
			channelInfo.human = channelInfo.human + 1;
		} else {
            VideoInfo video = videoInfo;
            channelInfo.isResultAttention = "0";
            video.attentionStatus = "0";
			channelInfo.fansNum = channelInfo.fansNum > 1 ? channelInfo.fansNum - 1 : 0;
			channelInfo.human = channelInfo.human > 1 ? channelInfo.human - 1 : 0;
        }
	}

	/**
	 * Broadcasts once, the first time the server reports following.
	 */
	private void sendAttentionMessage() {
		if ("1".equals(channelInfo.isResultAttention) && !attentionMessageSent) {
			Intent intent = new Intent("com.xiaozaiwh.add.attention.channel");
			getAttachedActivity().sendBroadcast(intent);
			attentionMessageSent = true;
		}
	}

	/**
	 * Requests channel info keyed by the channel id as masterId; the response is stored in
	 * onResponsed.
	 */
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("masterId", channelInfo.id);
		requestParams.put("deviceId", DeviceUtils.getDeviceId());
		if (!TextUtils.isEmpty(userId)) {
			requestParams.put("userId", userId);
		}
		execApi(ApiType.GET_CHANNEL_INFO, requestParams);
	}

	private void initChannleInfo() {
		if (channelInfo == null) {
			return;
		}
	}

	/**
	 * Every successful load ends here: videoId, title and isLive are set before initView reads
	 * them, with isLive covering types "1" and "2".
	 */
	private void initDate(boolean isGetLiveVideo) {
		isLiveVideo = isGetLiveVideo;
		videoId = videoInfo.id;
		videoNameText.setText(videoInfo.videoName);
		isLive = "1".equals(videoInfo.type) || "2".equals(videoInfo.type);
		initView();
	}

	/**
	 * Keeps the screen on while the page shows, and records the screen size that full screen uses.
	 */
	private void initWindow() {
		attachedActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		float[] screenWidthAndHeight = CommonUtils.getScreenWidthAndHeight(attachedActivity);
		screenWidth = screenWidthAndHeight[0];
		screenHeight = screenWidthAndHeight[1];
		if (fullScreen) {
			setInputbarVisiblility(false);
		}
	}

	/**
	 * The channel guide takes two taps: the first swaps its first panel for the gift hint, the
	 * second hides the whole mask.
	 */
	public void showVideoChannelMask() {
		videoChannelMaskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (videoChannelMaskL1.getVisibility() == View.VISIBLE) {
					videoChannelMaskL1.setVisibility(View.GONE);
					sendGiftMaskLayout.setVisibility(View.VISIBLE);
				} else if (sendGiftMaskLayout.getVisibility() == View.VISIBLE) {
					videoChannelMaskLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Number of frames in the current gift animation, 35 or 40.
	 */
	public int giftFrameCount;
	private int[] yuxiFullScreenImages;
	private int[] goldPalaceImages;
	/**
	 * Repeat-gift countdown from 100 down to 0, shared by the countdown thread, the gift thread
	 * and the main thread.
	 */
	private int progressValue=1;

	/**
	 * Message 5 lowers the countdown by one and redraws the ring, stopping at 0.
	 */
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 5:
					if(progressValue>0){
						circleProgressBar.setProgress(--progressValue);
					}
					break;
			}
		}
	};

	/**
	 * Taps on the repeat-gift button since it last reset.
	 */
	private int pentaClickCount = 0;
	/**
	 * The seek bar uses a 0 to 1000 scale. Type "2" appends ".m3u8" to liveUrl only when it starts
	 * with "http"; every other case appends it to videoUrl. start() is posted 1000 ms after
	 * setVideoURI.
	 */
	private void initData() {
		if (videoInfo != null) {
			playbackProgressBar.setThumbOffset(1);
			playbackProgressBar.setMax(1000);
			playbackProgressBar.setSecondaryProgress(0);
			if ("0".equals(videoInfo.type)) {
				// On-demand videos resume from the history position saved by onPagePause,
				// onDestroy or the connectivity receiver.
				VideoPlayHistory videoPlayHistory = VideoDao.getInstance().findVideoById(videoInfo.id);
				if (videoPlayHistory != null) {
					playPosition = videoPlayHistory.getVideo_play_position();
				}
			}
			String url;
			if("1".equals(videoInfo.type) && videoInfo.time >= 0 ) {
				liveForbidLayout.setVisibility(View.GONE);
				url = videoInfo.videoUrl+".m3u8";
				bufferText.setText("主播准备中，请稍候....");
			} else if("2".equals(videoInfo.type)) {
				liveForbidLayout.setVisibility(View.GONE);
				showVideoChannelMask();

				if (videoInfo.liveUrl.startsWith("http")) {
					url = videoInfo.liveUrl + ".m3u8";
				} else {
					url = videoInfo.liveUrl;
				}
				bufferText.setText("主播准备中，请稍候....");
			}else {
				url = videoInfo.videoUrl + ".m3u8";
				bufferText.setText("加载中，请稍候....");
			}
			bufferLayout.setVisibility(View.VISIBLE);
			loadingFlowerAnimation();
			ijkPlayer.setFlagFromStop(false);
			ijkPlayer.setVideoURI(Uri.parse(url),playPosition);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ijkPlayer.start();
				}
			}, 1000L);
		}

	}

	/**
	 * paused stops the clock. Each receiver that was created is unregistered, the on-demand
	 * position saved and the player stopped on a background thread. A live video reports leaving
	 * the chat room with detailResponse's historyId; otherwise, outside type "3", a replay
	 * response's historyId is sent to ADD_HISTORY_VIDEO.
	 */
	@Override
	public void onDestroy() {
		RndApplication.videoPageOpen = false;
		this.paused = true;
		if (videoReceiver != null) {
			getAttachedActivity().unregisterReceiver(videoReceiver);
		}
		if (connectionReceiver != null) {
			getAttachedActivity().unregisterReceiver(connectionReceiver);
		}
		if (chatRoomReceiver != null) {
			getAttachedActivity().unregisterReceiver(chatRoomReceiver);
		}
		if (flowerFubiReceiver != null) {
			getAttachedActivity().unregisterReceiver(flowerFubiReceiver);
		}
		if (flowerCountReceiver != null) {
			getAttachedActivity().unregisterReceiver(flowerCountReceiver);
		}

		if(videoInfo != null && album != null && "0".equals(videoInfo.type)) {
			int position = ijkPlayer.getCurrentPosition();
			VideoPlayHistory vph = new VideoPlayHistory(album.getAlbumId(), videoInfo.id, videoInfo.videoUrl,
					new Long(System.currentTimeMillis()), new Long(videoInfo.videoDuration * 1000L), Integer.valueOf(position),
					videoInfo.imgUrl, videoInfo.videoName, hasNextEpisode ? "1" : "0", ""+videoInfo.episodes, album.videocount);
			VideoDao.getInstance().saveVideoPlay(vph);
		}
		if (ijkPlayer != null) {
			ijkPlayer.setFlagFromStop(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ijkPlayer.stopPlayback();
				}
			}).start();
		}
		if(isLive && videoInfo != null){
			RequestParams params = new RequestParams();
			params.put("videoId",videoInfo.id);
			params.put("historyId", detailResponse.datas.historyId);
			execApi(ApiType.LEAVE_CHAT_ROOM, params);
		}else if((videoInfo == null || !"3".equals(videoInfo.type)) && replayResponse != null && replayResponse.datas != null){
			RequestParams params = new RequestParams();
			params.put("historyId",replayResponse.datas.historyId);
			execApi(ApiType.ADD_HISTORY_VIDEO, params);
		}
		super.onDestroy();
	}

	private int videoWidth = 0;
	private int videoHeight = 0;

	/**
	 * Fits the video frame to the box: on-demand uses the smaller scale so the whole frame shows,
	 * live the larger so the box is filled and the frame overflows. A 1280 x 720 box and a 640 x
	 * 480 video give scales 2.0 and 1.5: on-demand 960 x 720, live 1280 x 960.
	 */
	private void onChangeVideoSize() {
		videoWidth = ijkPlayer.getVideoWidth();
		videoHeight = ijkPlayer.getVideoHeight();
		layoutWidth = videoBoxLayout.getWidth();
		layoutHeight = videoBoxLayout.getHeight();
		if (videoWidth > 0 && videoHeight > 0) {
			float scaleWidth = (float) layoutWidth / (float) videoWidth;
			float scaleHeight = (float) layoutHeight / (float) videoHeight;
			float sacle;
			if(isLive){
				if (scaleWidth < scaleHeight) {
					sacle = scaleHeight;
				} else {
					sacle = scaleWidth;
				}
			}else{
				if (scaleWidth > scaleHeight) {
					sacle = scaleHeight;
				} else {
					sacle = scaleWidth;
				}
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (videoWidth * sacle),
					(int) (videoHeight * sacle));
			lp.gravity = Gravity.CENTER;
			ijkPlayer.setLayoutParams(lp);
		}
	}

	/**
	 * Recomputes only when the width changed since the last fit.
	 */
	@Override
	public void onSizeChange() {
		if (layoutWidth != videoBoxLayout.getWidth()) {
			onChangeVideoSize();
		}
	}

	/**
	 * Progress is 1000 * position / duration, so 45000 of 180000 gives 250; the buffer percentage
	 * is scaled by 10 to the same range, 40 giving 400. A zero videoWidth makes the first tick fit
	 * the frame.
	 */
	@Override
	public void onVideoProgressChange() {
		if (ijkPlayer != null) {
			if (videoWidth == 0) {
				onChangeVideoSize();
			}
			long position = ijkPlayer.getCurrentPosition();
			long duration = ijkPlayer.getDuration();
			if (playbackProgressBar != null) {
				if (duration > 0) {
					long pos = 1000L * position / duration;
					playbackProgressBar.setProgress((int) pos);
				}
				int percent = ijkPlayer.getBufferPercentage();
				playbackProgressBar.setSecondaryProgress(percent * 10);
			}
			currentTimeText.setText(DateUtil.stringForTime((int) position));
		}
	}

	/**
	 * The first frame hides the cover, the buffering layer and the controller.
	 */
	@Override
	public void onVideoStartPlay() {
		buffering = false;
		videoPicLayout.setVisibility(View.GONE);
		loadBackIcon.setVisibility(View.GONE);
		bufferLayout.setVisibility(View.GONE);
		controllerView.setVisibility(View.GONE);
	}

	public void setLiveEnded() {
		liveEnded = true;
	}

	/**
	 * After setLiveEnded a stall is treated as the end of the live and shows the end layout.
	 */
	@Override
	public void onVideoBufferingStart() {
		buffering = true;
		if (!liveEnded) {
			bufferText.setText("正在缓冲...");
			loadingFlowerAnimation();
			videoPicLayout.setVisibility(View.VISIBLE);
			bufferLayout.setVisibility(View.VISIBLE);
			controllerView.setVisibility(View.VISIBLE);
			guardianValueLayout.setVisibility(View.GONE);
		} else {
			setOnFinishLiveLayout();
		}
	}

	/**
	 * videoInfo has to be set when buffering ends.
	 */
	@Override
	public void onVideoBufferingEnd() {
		buffering = false;
		flowerLoadingIcon.clearAnimation();
		loadBackIcon.setVisibility(View.GONE);
		bufferLayout.setVisibility(View.GONE);
		videoPicLayout.setVisibility(View.GONE);
		controllerView.setVisibility(View.GONE);
		if("2".equals(videoInfo.type)){
			guardianValueLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches clicks from the views this fragment registered itself on: report popup, login
	 * mask, channel card, video box and end-card follow image.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_header_iv :
			case R.id.user_header_info_layout :
				showMaskCard();
				break;
			case R.id.rl_video_box :
                getInputbar().closeBottomLayout();
                break;
			case R.id.live_mask_login_btn :
				isLogin();
				break;
			case R.id.live_mask_register_btn :
				// The register button opens the login page for a result only for guests, marked as
				// coming from the chat room.
				user = KvCache.getUser();
				if (user == null) {
					Bundle bundle = new Bundle();
					bundle.putString("isFromChatRoom", "1");
					openPageForResult(loginRequestCode, "login", bundle, true);
				}
				break;
			case R.id.textview_advertise_cheat_layout :
				checkReport(0);
				break;
			case R.id.textview_pornographic_layout :
				checkReport(1);
				break;
			case R.id.textview_abuse_layout :
				checkReport(2);
				break;
			case R.id.textview_anti_politic_layout :
				checkReport(3);
				break;
			case R.id.textview_others_layout :
				checkReport(4);
				break;
			case R.id.confirm_btn :
				// Requires login; the report carries the chosen reportType and closes the popup.
				if (isLogin()){
					ToastUtil.showLong(getAttachedActivity(), "感谢您的举报!我们会尽快核实，并作出处理!");
					RequestParams params = new RequestParams();
					if (KvCache.getUser() != null) {
						params.put("memberId", KvCache.getUser().userid);
					}
					params.put("channelId", channelInfo.id);
					params.put("videoId", videoInfo.id);
					params.put("type", reportType);
					execApi(ApiType.ADD_REPORT_INFO, params);
					reportPopup.dismiss();
				}
				break;
			case R.id.cancle_btn :
				reportPopup.dismiss();
				break;
            case R.id.attention_ll:
                addAttention();
                break;
			case R.id.to_home_btn :
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromLivePage", true);
				bundle.putSerializable("channelId", channelInfo.id);
				// The channel home page returns the follow state under request code 101, handled
				// in onFragmentResult.
				openPageForResult(101, "channel/home", bundle, Anims.DEFAULT, true);
				videoChannelMaskLayout.setVisibility(View.GONE);
				break;
			case R.id.close :
				channelMaskLayout.setVisibility(View.GONE);
				break;
			case R.id.report_ll :
				reportOverlayView.setAlpha(1f);
				reportOverlayView.setVisibility(View.VISIBLE);
				reportPopup.showAtLocation(resizeLayout, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.end_attention_img:
				addAttention();
				break;
		}
	}

	/**
	 * Shows only the chosen reason's check mark; reportType is the reason index as a string.
	 */
	private void checkReport(int i) {
		reportOption1.setVisibility(View.GONE);
		reportOption2.setVisibility(View.GONE);
		reportOption3.setVisibility(View.GONE);
		reportOption4.setVisibility(View.GONE);
		reportOption5.setVisibility(View.GONE);
		switch (i) {
			case 0 :
				reportOption1.setVisibility(View.VISIBLE);
				reportType = "0";
				break;
			case 1 :
				reportType = "1";
				reportOption2.setVisibility(View.VISIBLE);
				break;
			case 2 :
				reportType = "2";
				reportOption3.setVisibility(View.VISIBLE);
				break;
			case 3 :
				reportType = "3";
				reportOption4.setVisibility(View.VISIBLE);
				break;
			case 4:
				reportType = "4";
				reportOption5.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Text is sent only through the live chat room.
	 */
	@Override
	public void sendContent(String conent) {
		if (isLive && chatRoomFragment != null) {
			chatRoomFragment.sendContent(conent);
		}
	}

	/**
	 * Needs network and login. A live reward is charged rewardPrice * giftCount, so price 5 and
	 * count 3 send 15. The three gifts with frame animations set pentaReady and can cut off
	 * another viewer's running animation; other gifts start the repeat-gift countdown. The chat
	 * room gets the gift 100 ms later and the panel closes.
	 */
	@Override
	public void sendGift(String gift, String id,int count) {
		if(networkDown){
			ToastUtil.showLong(getAttachedActivity(), "网络已断开，请重新连接");
		}else{
			if (isLogin()){
				giftName=gift;
				giftId=id;
				giftCount=count;
				rewardPrice = inputBar.getRewardPrice();
				if(isLive){
					RequestParams params = new RequestParams();
					User user = KvCache.getUser();
					if (user != null) {
						params.put("memberId", user.userid);
						params.put("masterId", videoInfo.liveMstid);
						params.put("giftId", giftId);
						params.put("giftCount", giftCount);
						params.put("amount", rewardPrice * giftCount);
						params.put("videoId", videoInfo.id);
						execApi(ApiType.REWARD_SUCCESS_OR_NOT, params);
						if(chatRoomFragment != null) {
							RewardInfo reward = RewardInfoCache.getReward(giftId);
							// These names have to match the ones setFullScreenGiftVisibility and
							// startGiftAnims test to get frame animations.
							if ("神龙".equals(reward.getName()) || "御玺".equals(reward.getName()) || "皇宫".equals(reward.getName())) {
								pentaReady = true;
								if(!isSelfGift &&chatRoomFragment.getFullScreenAnimateFlag()){
									animBreakFlag = true;
								}
							}else {
								setCirclrProgress(true);
							}
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									chatRoomFragment.sendGift(gift,id,count,rewardPrice, false);
								}
							}, 100);

							inputBar.closeBottomLayout();
						}
					}

				}
			}
		}
	}

	public Queue getSelfGiftQueue(){
		return selfGiftQueue;
	}
	/**
	 * Hides the repeat-gift button and ends its countdown: 0 makes a running countdown thread exit
	 * and pending ring messages are dropped. The tap count survives only while a full-screen
	 * animation runs.
	 */
	@Override
	public void setPentaClickVisibility(boolean visibility) {
		if (!chatRoomFragment.getFullScreenAnimateFlag()) {
			pentaClickCount = 0;
		}
		progressValue = 0;
		progressHandler.removeMessages(5);
		pentaClickGiftLayout.setClickable(false);
		pentaClickGiftLayout.setVisibility(View.GONE);
		pentaReady = false;
		if (circleProgressBar != null) {
			circleProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Screen size in pixels, with the status bar taken off the height.
	 */
	int screenWidthPx;
	int screenHeightPx;
	/**
	 * Set at the end of a complete initView; setTitleData and initInputBar use it to run their
	 * setup once.
	 */
	boolean initialized;

	float touchDownX;
	float touchDownY;

	/**
	 * Set and cleared by the connectivity receiver; sendGift refuses while it is true.
	 */
	boolean networkDown;
	
	/**
	 * Drags a view by its RelativeLayout margins. Down stores the finger's offset from the
	 * margins, move sets margins clamped between 0 and the max values, and up returns true after a
	 * move of more than 20 px on either axis, consuming it so no click follows. Down at x 300 with
	 * leftMargin 100 gives offset 200, and moving to 350 sets leftMargin 150.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getRawX();
				touchDownY = event.getRawY();
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				dragOffsetX = rawX - lParams.leftMargin;
				dragOffsetY = rawY - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				if (Math.abs(touchDownX - event.getRawX()) > 20) {
					return true;
				}
				if (Math.abs(touchDownY - event.getRawY()) > 20) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				int left = rawX - dragOffsetX > 0 ? rawX - dragOffsetX : 0;
				if (left >= maxDragLeft) {
					left = maxDragLeft;
				}
				int top = rawY - dragOffsetY > 0 ? rawY - dragOffsetY : 0;
				if (top >= maxDragTop) {
					top = maxDragTop;
				}
				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;
				view.setLayoutParams(layoutParams);
				break;
		}
		rootLayout.invalidate();
		return handled;
	}

	/**
	 * Titles come from a string array; a page the base adapter does not supply is taken from
	 * pageFragments and given the shared pageArgs.
	 */
	class VideoPagerAdapter extends FragmentHiddenPagerAdapter {
		private String[] titles;

		public VideoPagerAdapter(FragmentManager fm, int resStringId) {
			super(fm);
			titles = CommonUtils.getStringArray(resStringId);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = super.getItem(position);
			if (f == null) {
				f = pageFragments.get(position);
				f.setArguments(pageArgs);
			}
			return f;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Lists videoList, colouring the playing episode and showing tick boxes in download mode.
	 */
	class SelectVideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are reused; the holder keeps the looked-up views in the row's tag.
			if (convertView == null) {
				convertView = View.inflate(getAttachedActivity(), R.layout.video_select_item, null);
				holder = new Holder();
				holder.titleView = (TextView) convertView.findViewById(R.id.video_name_tv);
				holder.thumbView = (ImageView) convertView.findViewById(R.id.select_video_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			VideoInfo video = videoList.get(position);
			holder.titleView.setText(video.videoName);
			// The playing video's name takes the theme colour, others white.
			if (videoInfo.id.equals(video.id)) {
				holder.titleView.setTextColor(getResources().getColor(R.color.theme_little_color));
			} else {
				holder.titleView.setTextColor(getResources().getColor(R.color.white));
			}
			if (selectMode == modeDownload) {
				holder.thumbView.setVisibility(View.VISIBLE);
				if (selectedVideos.contains(video)) {
					holder.thumbView.setImageResource(R.drawable.select_video_checked);
				} else {
					holder.thumbView.setImageResource(R.drawable.select_video_uncheck);
				}
			} else {
				holder.thumbView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class Holder {
			TextView titleView;
			ImageView thumbView;
		}
	}

	/**
	 * One class serves four actions: play another video, viewers joining or leaving, flower count
	 * and flower guardian value.
	 */
	class VideoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.xiaozaiwh.play.video".equals(intent.getAction())) {
				// Stops playback off the main thread, then loads the intent's video id from
				// position 0.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ijkPlayer.stopPlayback();
					}
				}).start();
				playPosition = 0;
				showProgressDialog("正在切换视频。。。");
				RequestParams params = new RequestParams();
				params.put("deviceId", DeviceUtils.getDeviceId());
				if (cachedUser != null) {
					params.put("userId", cachedUser.userid);
				}
				params.put("videoId", intent.getStringExtra("videoid"));
				execApi(ApiType.GET_VIDEO_INFO, params);
			} else if ("com.xiaozaiwh.addorleave.chatroom".equals(intent.getAction())) {

				// memberNum is a signed change. Each joining viewer goes through countOnlineCount;
				// each leaving one lowers onlineCount (not below 1) and popularity by one, so
				// popularity 50 and onlineCount "10" with -2 give 48 and "8".
				int memberDelta = intent.getIntExtra("memberNum", 0);
				if(videoInfo != null && videoInfo.onlineCount != null && memberDelta !=0) {
					int tempi;
					int i;
					if(memberDelta>=1) {
						for (int temp = 1; temp <= memberDelta; temp++) {
							i = videoInfo.popularity;
							i = countOnlineCount(i);
							videoInfo.popularity = i;
						}
					}else{
						for (int temp = 0; temp > memberDelta; temp--) {
							videoInfo.popularity = (videoInfo.popularity - 1) > 1 ? videoInfo.popularity : 1;
							tempi = Integer.parseInt(videoInfo.onlineCount);
							i = tempi >= 1 ? tempi - 1 : 1;
							videoInfo.onlineCount = ("" + i);
							videoInfo.popularity--;
						}
					}
					popularity = videoInfo.popularity;
					popularityText.setText(" " + videoInfo.popularity);
				}
			} else if ("com.xiaozaiwh.get.flower.count".equals(intent.getAction())) {
				// A missing extra counts as 5 flowers.
				int countFlower = intent.getIntExtra("countFlower",5);
				if(videoInfo!= null && videoInfo.id != null) {
					RequestParams params = new RequestParams();
					params.put("videoId",videoInfo.id);
					params.put("clickLikeNum", countFlower);
					execApi(ApiType.SEND_FLOWER_COUNT, params);
				}
			} else if ("com.xiaozaiwh.show.flower.fubi".equals(intent.getAction())) {
				// The fubi extra adds to the raw value; the text shows ten times it.
				guardianValue += intent.getIntExtra("fubi", 0);
				guardianValueText.setText(guardianValue * 10 + "");
			}
		}
	}

	/**
	 * Raises popularity for one joining viewer using six comma-separated values t[0]..t[5] from
	 * addNum, after incrementing onlineCount. Above t[5] popularity grows by 1; otherwise
	 * onlineCount below t[0] adds t[1], below t[2] adds t[3], else t[4]. With "10,5,50,3,1,1000",
	 * popularity 200 and onlineCount becoming 8 give 205; without addNum nothing changes.
	 */
	private int countOnlineCount(int popularity) {
		if(detailResponse != null && detailResponse.datas != null && detailResponse.datas.addNum != null){
			String[] splitNum = detailResponse.datas.addNum.split(",");
			int[] intSplitNum = new int[6];
			for(int i= 0; i < splitNum.length; i++){
				intSplitNum[i] = Integer.parseInt(splitNum[i]);
			}
			int onlineCount = 1;
			if(this.videoInfo!= null){
				onlineCount = Integer.parseInt(this.videoInfo.onlineCount);
				onlineCount += 1;
				videoInfo.onlineCount = ("" + onlineCount);
			}
			if(popularity > intSplitNum[5]){
				popularity+=1;
			}else if(onlineCount < intSplitNum[0]){
				popularity+=intSplitNum[1];
			}else if(onlineCount < intSplitNum[2]){
				popularity+=intSplitNum[3];
			}else{
				popularity+=intSplitNum[4];
			}
		}
		return popularity;
	}

	/**
	 * Offline means neither mobile nor Wi-Fi is connected: it warns, sets networkDown and saves
	 * the on-demand position. The first connected broadcast after that restarts playback through
	 * startPlay.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				ToastUtil.showLong(context, "网络不可用，请检查网络设置...");
				networkDown = true;
				if ( videoInfo != null && album != null && "0".equals(videoInfo.type)) {
					int position = ijkPlayer.getCurrentPosition();
					VideoPlayHistory vph = new VideoPlayHistory(album.getAlbumId(), videoInfo.id, videoInfo.videoUrl,
							new Long(System.currentTimeMillis()), new Long(videoInfo.videoDuration * 1000L), Integer.valueOf(position),
							videoInfo.imgUrl, videoInfo.videoName, hasNextEpisode ? "1" : "0", "" + videoInfo.episodes, album.videocount);
					VideoDao.getInstance().saveVideoPlay(vph);
				}
			}else{
				if(networkDown) {
					networkDown = false;
					startPlay();
					ToastUtil.showLong(context, "网络重新连接...");
				}
			}
		}
	}

	/**
	 * The gift loop runs until animFinished and animSkipFlag are both true or animBreakFlag is
	 * set; animFinished means frames and queue are done, animSkipFlag that there is no countdown
	 * left to wait for.
	 */
	private boolean animFinished = false;
	private boolean animSkipFlag = false;
	/**
	 * Set for a large gift just sent; while set, repeat-gift taps resend the gift.
	 */
	private boolean pentaReady;
	/**
	 * True from the start of a full-screen animation until it ends or is broken off; it blocks
	 * starting another.
	 */
	private boolean giftAnimating;

	/**
	 * A self-sent gift first shows the repeat-gift button with a full countdown. No animation
	 * starts in full screen, off the first tab or while one runs. A self gift keeps the loop going
	 * until its countdown runs out as well (animSkipFlag false), another viewer's gift ends with
	 * its frames; the frame count matches the gift's image array.
	 */
	public void setFullScreenGiftVisibility(ChatMessage message,String giftName) {
		isSelfGift = message.isSelfSend;
		if(isSelfGift){
			circleProgressBar.setVisibility(View.VISIBLE);
			pentaClickGiftLayout.setClickable(true);
			pentaClickGiftLayout.setVisibility(View.VISIBLE);
			animSkipFlag = false;
			progressValue = 100;
		}
		if (fullScreen || videoBox.getCurrentItem() != 0 || giftAnimating) {
			return;
		}
		giftAnimating = true;
		if(isSelfGift &&chatRoomFragment.getFullScreenAnimateFlag()){
			return;
		}else{
			if(isSelfGift){
				chatRoomFragment.setFullScreenAnimateFlag(true);
			}
			animSkipFlag = !isSelfGift;
		}
		giftFrameCount = 0;
		giftFrameIndex = 0;
		fullscreenGiftView.setVisibility(View.VISIBLE);
		if(giftName.equals("御玺")) {
			giftFrameCount = 35;
			currentGiftImages = yuxiFullScreenImages;
			startGiftAnims();
		}else if(giftName.equals("神龙")) {
			giftFrameCount = 40;
			currentGiftImages = dragonGiftImages;
			startGiftAnims();
		}else if(giftName.equals("皇宫")) {
			giftFrameCount = 40;
			currentGiftImages = goldPalaceImages;
			startGiftAnims();
		}
		// The caption shows the sender's nickname and the gift name.
		giftSenderText = (StrokeTextView) giftLayout.findViewById(R.id.tv_user_name_full_screen_gift);
		giftNameText = (StrokeTextView) giftLayout.findViewById(R.id.tv_user_gift_full_screen_gift);
		giftSenderText.setText(message.nickName);
		giftNameText.setText("赠送" + giftName);
		if (!"".equals(message.count)) {
		int i = Integer.parseInt(message.count);
		if(i>1)
			giftNameText.setText("赠送 " + giftName );
		}
	}


	/**
	 * Frame index advanced by the gift thread; currentGiftImages is the array being played. The
	 * dragon array below holds 40 frames.
	 */
	int giftFrameIndex = 0;
	private int[] currentGiftImages;
	private int dragonGiftImages[] = { R.drawable.img_dragon_gift1, R.drawable.img_dragon_gift2, R.drawable.img_dragon_gift3, R.drawable.img_dragon_gift4,
			R.drawable.img_dragon_gift5, R.drawable.img_dragon_gift6, R.drawable.img_dragon_gift7, R.drawable.img_dragon_gift8, R.drawable.img_dragon_gift9,
			R.drawable.img_dragon_gift10, R.drawable.img_dragon_gift11, R.drawable.img_dragon_gift12, R.drawable.img_dragon_gift13, R.drawable.img_dragon_gift14,
			R.drawable.img_dragon_gift15, R.drawable.img_dragon_gift16, R.drawable.img_dragon_gift17, R.drawable.img_dragon_gift18, R.drawable.img_dragon_gift19,
			R.drawable.img_dragon_gift20, R.drawable.img_dragon_gift21, R.drawable.img_dragon_gift22, R.drawable.img_dragon_gift23, R.drawable.img_dragon_gift24,
			R.drawable.img_dragon_gift25, R.drawable.img_dragon_gift26, R.drawable.img_dragon_gift27, R.drawable.img_dragon_gift28, R.drawable.img_dragon_gift29,
			R.drawable.img_dragon_gift30, R.drawable.img_dragon_gift31, R.drawable.img_dragon_gift32, R.drawable.img_dragon_gift33,
			R.drawable.img_dragon_gift34, R.drawable.img_dragon_gift35, R.drawable.img_dragon_gift36, R.drawable.img_dragon_gift37, R.drawable.img_dragon_gift38,
			R.drawable.img_dragon_gift39, R.drawable.img_dragon_gift40 };

	{
		// Forty frames, matching giftFrameCount 40.
		goldPalaceImages = new int[] { R.drawable.img_gold_palace_1, R.drawable.img_gold_palace_2, R.drawable.img_gold_palace_3,
				R.drawable.img_gold_palace_4, R.drawable.img_gold_palace_5, R.drawable.img_gold_palace_6, R.drawable.img_gold_palace_7,
				R.drawable.img_gold_palace_8, R.drawable.img_gold_palace_9, R.drawable.img_gold_palace_10, R.drawable.img_gold_palace_11,
				R.drawable.img_gold_palace_12, R.drawable.img_gold_palace_13, R.drawable.img_gold_palace_14, R.drawable.img_gold_palace_15,
				R.drawable.img_gold_palace_16, R.drawable.img_gold_palace_17, R.drawable.img_gold_palace_18, R.drawable.img_gold_palace_19,
				R.drawable.img_gold_palace_20, R.drawable.img_gold_palace_21, R.drawable.img_gold_palace_22, R.drawable.img_gold_palace_23,
				R.drawable.img_gold_palace_24, R.drawable.img_gold_palace_25, R.drawable.img_gold_palace_26, R.drawable.img_gold_palace_27,
				R.drawable.img_gold_palace_28, R.drawable.img_gold_palace_29, R.drawable.img_gold_palace_30, R.drawable.img_gold_palace_31,
				R.drawable.img_gold_palace_32, R.drawable.img_gold_palace_33, R.drawable.img_gold_palace_34, R.drawable.img_gold_palace_35,
				R.drawable.img_gold_palace_36, R.drawable.img_gold_palace_37, R.drawable.img_gold_palace_38, R.drawable.img_gold_palace_39,
				R.drawable.img_gold_palace_40 };
	}

	{
		// Thirty-five frames, matching giftFrameCount 35.
		yuxiFullScreenImages = new int[] { R.drawable.img_yuxi_full_screen_1, R.drawable.img_yuxi_full_screen_2, R.drawable.img_yuxi_full_screen_3,
				R.drawable.img_yuxi_full_screen_4, R.drawable.img_yuxi_full_screen_5, R.drawable.img_yuxi_full_screen_6, R.drawable.img_yuxi_full_screen_7,
				R.drawable.img_yuxi_full_screen_8, R.drawable.img_yuxi_full_screen_9, R.drawable.img_yuxi_full_screen_10,
				R.drawable.img_yuxi_full_screen_11, R.drawable.img_yuxi_full_screen_12, R.drawable.img_yuxi_full_screen_13,
				R.drawable.img_yuxi_full_screen_14, R.drawable.img_yuxi_full_screen_15, R.drawable.img_yuxi_full_screen_16,
				R.drawable.img_yuxi_full_screen_17, R.drawable.img_yuxi_full_screen_18, R.drawable.img_yuxi_full_screen_19,
				R.drawable.img_yuxi_full_screen_20, R.drawable.img_yuxi_full_screen_21, R.drawable.img_yuxi_full_screen_22,
				R.drawable.img_yuxi_full_screen_23, R.drawable.img_yuxi_full_screen_24, R.drawable.img_yuxi_full_screen_25,
				R.drawable.img_yuxi_full_screen_26, R.drawable.img_yuxi_full_screen_27, R.drawable.img_yuxi_full_screen_28,
				R.drawable.img_yuxi_full_screen_29, R.drawable.img_yuxi_full_screen_30, R.drawable.img_yuxi_full_screen_31,
				R.drawable.img_yuxi_full_screen_32, R.drawable.img_yuxi_full_screen_33, R.drawable.img_yuxi_full_screen_34,
				R.drawable.img_yuxi_full_screen_35 };
	}

	/**
	 * Countdown for the repeat-gift ring: every 20 ms it asks progressHandler to lower
	 * progressValue, so 100 takes about 2 s; at 0 it sets the ring to 99 on the main thread and
	 * exits, and a negative value ends the loop at once.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {

			while(progressValue >= 0){
				try {
					if(progressValue != 0) {
						Thread.sleep(20);
						progressHandler.sendEmptyMessage(5);
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								circleProgressBar.setProgress(99);
							}
						});
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Setting 0 first lets a countdown thread already running see zero and exit during its 20 ms
	 * sleep; 26 ms later the value becomes 100 and a new thread starts.
	 */
	public void setCirclrProgress(boolean startOrNot) {
		if (startOrNot) {
			circleProgressBar.setVisibility(View.VISIBLE);
			pentaClickGiftLayout.setClickable(true);
			pentaClickGiftLayout.setVisibility(View.VISIBLE);
			progressValue = 0;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressValue = 100;
					new Thread(progressRunnable).start();
				}
			}, 26L);
		}
	}

	/**
	 * A tap refills the countdown to 100. With pentaReady the last gift is sent again with the
	 * same parameters; otherwise the listener receives the tap count.
	 */
	@Event(R.id.img_penta_click_gift_layout)
	private void onPentaClickGiftSend(View view) {
		progressValue = 100;
		pentaClickCount++;
		circleProgressBar.invalidate();
		if(chatRoomFragment != null && pentaClickListener != null) {
			if (pentaReady) {
				chatRoomFragment.sendGift(giftName,giftId,giftCount, rewardPrice, true);
			} else {
				pentaClickListener.showPentaClick(pentaClickCount);
			}
		}
	}

	/**
	 * One-element array so the anonymous thread and runnables can replace or clear the reference.
	 */
	final Thread giftThread[] = new Thread[1];
	/**
	 * animBreakFlag stops the gift loop at its next tick; animTime counts elapsed milliseconds of
	 * the current run.
	 */
	private boolean animBreakFlag = false;
	private int animTime = 0;

	/**
	 * A self gift removes its own message from the queue head. The thread ticks every 40 ms and
	 * advances a frame every 80 ms, so 40 frames last about 3.2 s; when frames run out it starts
	 * the next queued self gift or finishes and hides the surface, 300 ms later for a self gift.
	 * Each tick also lowers a self gift's ring by 2, and dropping below 0 sets animSkipFlag after
	 * 51 ticks, about 2 s.
	 */
	private void startGiftAnims() {

		if(isSelfGift){
			selfGiftQueue.poll();
		}
		final Animation animation = AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.slide_in_from_left);
		final Animation outAnimation = AnimationUtils.loadAnimation(getAttachedActivity(), R.anim.slide_right_out);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				giftLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animTime = 0;
		giftThread[0] = new Thread() {
			@Override
			public void run() {
				try {
					while (!animFinished || !animSkipFlag) {
						sleep(40);
						animTime += 40;
						if (animBreakFlag) {
							break;
						} else if (animTime % 80 == 0) {
							giftFrameIndex++;
							if (giftFrameIndex < giftFrameCount) {
								fullscreenGiftView.drawAnim(currentGiftImages[giftFrameIndex]);
							} else if (selfGiftQueue.size() > 0) {
								final ChatMessage message = selfGiftQueue.poll();
								RewardInfo reward = RewardInfoCache.getReward(message.giftId);
								final String giftName = reward.getName();
								if (giftName.equals("御玺")) {
									giftFrameCount = 35;
									currentGiftImages = yuxiFullScreenImages;
								} else if (giftName.equals("神龙")) {
									giftFrameCount = 40;
									currentGiftImages = dragonGiftImages;
								} else if (giftName.equals("皇宫")) {
									giftFrameCount = 40;
									currentGiftImages = goldPalaceImages;
								}
								giftFrameIndex = 0;
								fullscreenGiftView.drawAnim(currentGiftImages[giftFrameIndex]);
								handler.post(new Runnable() {
									@Override
									public void run() {
										giftNameText.setText("赠送" + giftName);
										giftSenderText.setText(message.nickName);
									}
								});
							} else if (!animFinished) {
								animFinished = true;
								giftThread[0] = null;
								chatRoomFragment.setFullScreenAnimateFlag(false);
								giftAnimating = false;
								int time = 0;
								if(isSelfGift){
									time= 300;
								}
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										fullscreenGiftView.setVisibility(View.GONE);
										giftLayout.startAnimation(outAnimation);
									}
								}, time);
							}
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if(isSelfGift) {
										progressValue = progressValue - 2;
										if(progressValue < 0){
											animSkipFlag = true;
										}else {
											circleProgressBar.setProgress(progressValue);
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					}
					// Flags reset for the next animation. A broken-off animation is hidden on the
					// main thread; a finished one asks the chat room for the next full-screen gift
					// message.
					animFinished = false;
					animSkipFlag = false;
					Log.e("TAG", "dealMessage sendGift: 5");
					if (animBreakFlag) {
						animBreakFlag = false;
						handler.post(new Runnable() {
							@Override
							public void run() {
								fullscreenGiftView.setVisibility(View.GONE);
								giftLayout.startAnimation(outAnimation);
								giftThread[0] = null;
								chatRoomFragment.setFullScreenAnimateFlag(false);
								giftAnimating = false;
							}
						});
						Log.e("TAG", "dealMessage sendGift: 6");
					} else {
						Log.e("TAG", "dealMessage sendGift: 7");
						chatRoomFragment.getNextFullscreenGiftMessage(new ChatMessage());
					}
					chatRoomFragment.setFullScreenAnimateFlag(false);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		// The caption slides in as the frames start.
		giftThread[0].start();
		giftLayout.setVisibility(View.VISIBLE);
		giftLayout.startAnimation(animation);
	}
}
