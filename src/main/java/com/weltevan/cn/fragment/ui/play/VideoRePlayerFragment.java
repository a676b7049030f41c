/*
 * Shows a replay video with its channel header and a paged list of that channel's replay and live
 * entries. onCreate reads the VideoInfo passed under "videoInfo". onViewCreated starts list paging
 * and, half a second later, a GET_REPLAY_VIDEO_INFO request; its answer fills the channel header
 * and calls startPlay, which passes the stream URL and any stored position to the VideoPlayer.
 * Every server answer arrives in onRequestSuccess and is told apart by its ApiType. The player
 * reports back through the VideoListener callbacks, which drive the seek bar, time labels and
 * play/pause icons, while fullScreen records which of the two screen layouts is showing.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.VideoDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.ReplayLiveVideo;
import com.weltevan.cn.protocol.bean.ReplayVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.RatioLayout;
import com.weltevan.greendao.VideoPlayHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 视频回放
 */
@ContentView(R.layout.fragment_video_replay_page)
public class VideoRePlayerFragment extends AbsRecyclerPagingFragment implements View.OnTouchListener,
		VideoPlayer.VideoListener {

	/*****播放控制******/
	@ViewInject(R.id.current_time)
	private TextView currentTimeTv;
	@ViewInject(R.id.ll_up_control)
	private View upControlLayout;
	@ViewInject(R.id.ll_video_select_button)
	private View videoSelectButton;
	@ViewInject(R.id.iv_video_screen_all)
	private View screenAllButton;

	/* 回放视频列表 */
	@ViewInject(R.id.select_video_tv)
	private View selectVideoTv;
	@ViewInject(R.id.iv_up_share)
	private ImageView upShareIcon;
	@ViewInject(R.id.iv_up_close)
	private ImageView upCloseIcon;
	@ViewInject(R.id.title_time_tv)
	private TextView titleTimeTv;

	/* 回放视频网格 */
	@ViewInject(R.id.video_listview)
	private ListView videoListView;
	/* 选择视频 */
	@ViewInject(R.id.download_layout)
	private View downloadLayout;
	/**
	 * True while the landscape full-screen layout is showing. playFullScreen flips it, and
	 * toClickBack clears it after restoring the small layout.
	 */
	private boolean fullScreen;
	/**
	 * Screen size taken once in initWindow. Full screen uses these values swapped for the video
	 * box, and cancelAllScreen restores screenWidth as the box width.
	 */
	private float screenWidth;
	private float screenHeight;
	private String videoId;

	/**
	 * User snapshot taken in onCreate and used by nextVideo and onItemClick. loadDate instead
	 * reads KvCache again on each call.
	 */
	private User user;
	private VideoInfo episodeVideo;

	/**
	 * Upper bounds for the dragged view's margins in onTouch. Drag positions are clamped to the
	 * range from 0 to these values.
	 */
	private int maxLeftMargin;
	private int maxTopMargin;

	private Album album;
	/**
	 * 频道信息
	 */
	private ChannelInfo channelInfo;
	/**
	 * 频道ID
	 */
	private String channelId;
	private String vodUrl;
	private ReplayLiveVideo replayLiveVideo;

	/**
	 * Rows shown by videoAdapter. The list is created together with the adapter in getListAdapter,
	 * so it stays null until the base class first asks for the adapter.
	 */
	private ArrayList<VideoInfo> videoList;
	private VideoItemAdapter videoAdapter;

	@ViewInject(R.id.channel_head_iv)
	private ImageView channelHeadIv;
	@ViewInject(R.id.channel_name_tv)
	private TextView channelNameTv;
	@ViewInject(R.id.fans_count_tv)
	private TextView fansCountTv;
	@ViewInject(R.id.attention_btn)
	private Button attentionBtn;

	/**
	 * The video being played. It starts as the argument, and is replaced by the server's live
	 * entry or by a clicked replay row. Share, the row highlight and initData all read it.
	 */
	private VideoInfo currentVideo;
	// 已经存储的进度
	private int savedPosition;

	/**
	 * Usable screen size in pixels, set in onViewCreated. The height excludes the status bar.
	 */
	int screenWidthPx;
	int screenHeightPx;
	/**
	 * Raw touch position at ACTION_DOWN, compared at ACTION_UP to tell a drag from a tap.
	 */
	float touchDownX;
	float touchDownY;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		user = KvCache.getUser();
		// The arguments must carry a VideoInfo under "videoInfo". Its liveMstid becomes the
		// channel id used by both the list request and the info request.
		currentVideo = (VideoInfo) getArguments().getSerializable("videoInfo");
		videoId = currentVideo.id;
		channelId = currentVideo.liveMstid;
		vodUrl = currentVideo.vodUrl;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initWindow runs first so the screen-on flag and screen size are in place before any
		// layout work.
		initWindow();
		initView();
		setListEmptyImg(R.drawable.empty_replay);
		setListEmptyText("暂无回放");
		// onRefresh loads the first list page through onRequestList and getApi. The info request
		// below is posted 500 ms later, so the list request goes out first.
		onRefresh();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				loadDate();
			}
		}, 500);
		showTime();

		// Pixel sizes come from the current display metrics, minus the status bar height for the
		// usable height.
		DisplayMetrics dm1 = getResources().getDisplayMetrics();
		screenWidthPx = dm1.widthPixels;
		screenHeightPx = dm1.heightPixels - DensityUtil.getStatusBarHeight(getAttachedActivity());
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter()
	{
		// The adapter and its backing list are built on first call only. Later calls return the
		// same instance, so videoList keeps one identity for the adapter's lifetime.
		if (videoAdapter == null)
		{
			videoList = new ArrayList<>();
			videoAdapter = new VideoItemAdapter(getAttachedActivity(), videoList);
		}
		return videoAdapter;
	}

	@Override
	public RequestParams onRequestList(int page, int count)
	{
		// page and count come from the paging base class. page is 1 on a refresh, which the list
		// branch of onRequestSuccess uses to clear old rows.
		RequestParams params = new RequestParams();
		params.put("channelId", channelId);// 频道id
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", String.valueOf(count));
		return params;
	}

	@Override
	public ApiType getApi()
	{
		return ApiType.GET_REPLAY_VIDEO_LIST;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(int page, Request req)
	{
		// One callback serves three APIs, so each branch casts req.getData() to the bean type of
		// its own ApiType.
		if (req.getApi() == ApiType.GET_REPLAY_VIDEO_INFO)
		{
			replayLiveVideo = (ReplayLiveVideo) req.getData();
			// A missing answer or missing datas leaves the current channel and video unchanged and
			// starts no playback.
			if (replayLiveVideo == null || replayLiveVideo.datas == null)
			{
				return;
			}
			if (replayLiveVideo.datas.Channel != null)
			{
				channelInfo = replayLiveVideo.datas.Channel;
				initChannleInfo();
			}
			// The played video is replaced by the server's live entry when one is present, and
			// playback restarts.
			if (replayLiveVideo.datas.live != null)
			{
				currentVideo = replayLiveVideo.datas.live;
			}
			// Runs on every successful info answer, including the one requested when a replay row
			// is clicked.
			startPlay();

		} else if (req.getApi() == ApiType.ATTENTION_MASTER)
		{
			Attention attention = (Attention) req.getData();
			// Announces the attention change by broadcast before the local counters are updated.
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
			channelInfo.isResultAttention = attention.datas.attentionStatus;
			if ("0".equals(attention.datas.attentionStatus))
			{
				// Unfollowing lowers both counters but not below zero. For example, 5 becomes 4, 1
				// becomes 0 and 0 stays 0. Following adds one to each.
				channelInfo.fansNum = channelInfo.fansNum > 1 ? channelInfo.fansNum - 1 : 0;
				channelInfo.human = channelInfo.human > 1 ? channelInfo.human - 1 : 0;
			} else if ("1".equals(attention.datas.attentionStatus))
			{
				channelInfo.fansNum = channelInfo.fansNum + 1;
				channelInfo.human = channelInfo.human + 1;
			}

			initChannleInfo();

		} else if (req.getApi() == ApiType.GET_REPLAY_VIDEO_LIST)
		{
			// A first page replaces the list, and later pages are appended.
			if (page == 1)
			{
				videoList.clear();
			}
			ReplayVideoList datas = (ReplayVideoList) req.getData();
			// An empty list or a count of zero adds nothing, but the adapter is still notified
			// below.
			if (datas.datas.replayLiveList != null && datas.datas.replayLiveCount > 0)
			{
				// A count under pageSize marks the current page as the last. For example, with
				// pageSize 20 and a count of 7, maxPage becomes the current page and paging stops.
				// Otherwise paging stays open.
				if (datas.datas.replayLiveCount < pageSize)
				{
					setMaxPage(getCurrPage());
				} else
				{
					setMaxPage(Integer.MAX_VALUE);
				}
				videoList.addAll(datas.datas.replayLiveList);
			}
			videoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clock tick. It redraws the time only while the page is active; when the page is inactive it
	 * neither redraws nor reschedules.
	 */
	private final Runnable clockRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!pageInactive)
			{
				showTime();
			}
		}
	};

	private void showTime()
	{
		// Writes the current time as HH:mm into the title clock.
		titleTimeTv.setText(DateUtil.getFormatHHmm(System.currentTimeMillis()));
		// Reschedules itself every minute while the page is active. Once pageInactive is seen true
		// the chain stops, and onViewCreated or onPageResume starts it again.
		handler.removeCallbacks(clockRunnable);
		handler.postDelayed(clockRunnable, 60 * 1000);
	}

	private void initView()
	{
		// whRatio must parse as a float. It sets the aspect ratio of the video box before anything
		// is played.
		videoBoxLayout.setRatio(Float.parseFloat(currentVideo.whRatio));
		// A null or empty vodUrl shows the cannot-play dialog.
		if (TextUtils.isEmpty(currentVideo.vodUrl))
		{
			// The dialog's confirm button pops this page, so a video without vodUrl never reaches
			// the player.
			DialogUtil dialogUtil = new DialogUtil(attachedActivity, false, true, "该视频不能播放", "", "确定",
					new DialogUtil.SureInterfance()
					{
						@Override
						public void sureTodo()
						{
							popToBack();
						}
					});
			dialogUtil.showCustomDialog();
		} else
		{
			upShareIcon.setVisibility(View.VISIBLE);
			videoNameTv.setText(currentVideo.videoName);
			ImageLoader.getInstance().displayImage(currentVideo.imgUrl, videoPicIv);
			totalTimeTv.setText(currentVideo.calculateTimeStr());
			// Parsing and writing back normalises a numeric count, so "007" becomes "7". A
			// non-numeric value throws, is caught, and is left unchanged.
			if (!TextUtils.isEmpty(currentVideo.playCount))
			{
				try
				{
					int playCount = Integer.parseInt(currentVideo.playCount);
					currentVideo.playCount = playCount + "";
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Info request for the opening video. userId is sent only when a user is logged in, and paging
	 * is fixed at page 1 with 200 items.
	 */
	private void loadDate()
	{
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);// 视频Id
		params.put("channelId", channelId);// 频道Id
		params.put("deviceId", DeviceUtils.getDeviceId());// 设备ID
		if (KvCache.getUser() != null)
		{
			params.put("userId", KvCache.getUser().userid);// 用户ID
		}
		params.put("videoId", videoId);// 回放视频id
		params.put("pageNo", 1);
		params.put("pageSize", 200);
		execApi(ApiType.GET_REPLAY_VIDEO_INFO, params);
	}

	/**
	 * Asks for the next episode of the album. It reads album and episodeVideo, so both must be set
	 * before the call. Its only caller is the playback-ended state when autoNextEnabled is true.
	 */
	private void nextVideo()
	{
		RequestParams params = new RequestParams();
		params.put("deviceId", DeviceUtils.getDeviceId());// 设备ID
		if (user != null)
		{
			params.put("userId", user.userid);// 用户ID
		}
		params.put("albumId", album.getAlbumId());// 专辑ID
		params.put("episodes", episodeVideo.episodes);// 当前视频的集数
		execApi(ApiType.GET_NEXT_VIDEO, params);
	}

	private void share()
	{

		// Nothing is shared until both the current video and channel info are known, which needs a
		// successful info answer.
		if (currentVideo != null && channelInfo != null)
		{
			Bundle bundle = new Bundle();
			String content = "";
			// An empty share template falls back to a fixed text with the master's name. Otherwise
			// each "[live_mstname]" placeholder is replaced by the name padded with spaces.
			if ("".equals(channelInfo.liveShareContent))
			{
				content = "小在一会,生活大不同" + channelInfo.masterName + " 在小在开播";
			} else
			{
				content = channelInfo.liveShareContent.replace("[live_mstname]", " " + channelInfo.masterName + " ");
			}
			// Share link is the HTML5 replay base, the video id, a slash, then the app version
			// code.
			String url = ApiType.URL_HTML5_REPLAY + currentVideo.id + "/"
					+ RndApplication.getInstance().getVersionCode();
			String title = replayLiveVideo.datas.title;

			String imgUrl = currentVideo.imgUrl;
			bundle.putString("shareContent", content);
			bundle.putString("shareTitle", title);
			bundle.putString("shareTargetUrl", url);
			// A null or empty cover URL is replaced by a fixed launcher image.
			if ((imgUrl == null) || ("".equals(imgUrl)))
			{
				// 无图片情况
				imgUrl = "http://img.app.example/browpictures/ic_launcher.png";
			}
			bundle.putString("shareImage", imgUrl);
			openPage("share", bundle, Anims.NONE);
		}
	}

	/**
	 * 分享
	 */
	@Event(R.id.video_up_share_layout)
	private void share(View v)
	{
		// Records an analytics click event before sharing.
		MobclickAgent.onEvent(getAttachedActivity(), "click92");
		share();
	}

	/**
	 * 点击头像进入频道主页
	 */
	@Event(R.id.rl_video_channel)
	private void toChannelHomeFragment(View v)
	{
		Bundle bundle = new Bundle();
		// Before channel info has loaded, a tap on the channel header does nothing.
		if (channelInfo != null)
		{
			bundle.putSerializable("channelId", channelInfo.id);
			openPage("channel/home", bundle, Anims.DEFAULT, true);
		}
	}

	/**
	 * 上标题分享
	 */
	@Event(R.id.iv_up_share)
	private void shareUp(View v)
	{
		share();
	}

	/**
	 * 上标题返回
	 */
	@Event(R.id.iv_up_close)
	private void videoClose(View v)
	{
		back(v);
	}

	/**
	 * 下载
	 */
	@Event(R.id.video_download_layout)
	private void videoDownload(View v)
	{
		MobclickAgent.onEvent(getAttachedActivity(), "click94");
		download();
	}

	/**
	 * Opens the download page for the album and current videoId. It does nothing while album is
	 * null.
	 */
	private void download()
	{
		// 跳转至下载页面
		if (album != null)
		{
			Bundle args = new Bundle();
			args.putString("albumId", album.getAlbumId());
			args.putString("videoId", videoId);
			openPage("album/download/video", args);
		}
	}

	@Event(R.id.iv_video_updownload)
	private void videoUpDownload(View v)
	{
		// Only switches selectMode to download selection; no view changes here.
		selectMode = modeDownloadSelect;
	}

	/**
	 * 关注频道
	 */
	@Event(R.id.attention_btn)
	private void addAttention(View v)
	{
		// Before channel info has loaded, the attention button does nothing.
		if (channelInfo == null)
		{
			return;
		}
		showProgressDialog("加载中...");
		RequestParams requestParams = new RequestParams();
		requestParams.put("channelId", channelInfo.id);// 频道id
		requestParams.put("deviceId", DeviceUtils.getDeviceId());// 设备id
		if (!TextUtils.isEmpty(userId))
		{
			requestParams.put("userId", userId);// 用户id
		}
		// Requests the opposite of the current state: "0" (not following) sends "1", and any other
		// value sends "0".
		requestParams.put("attentionOpt", "0".equals(channelInfo.isResultAttention) ? "1" : "0");// 操作标识
		execApi(ApiType.ATTENTION_MASTER, requestParams);

	}

	@Override
	public boolean onBackPressedPre()
	{
		// In full screen, this leaves full screen and returns true. Otherwise it returns false.
		return !toClickBack();
	}

	/**
	 * Entry to playback from the info answer and from onPageResume.
	 */
	private void startPlay()
	{
		// A null currentVideo only shows a waiting prompt.
		if (currentVideo == null)
		{
			// Without a current video, this shows a wait prompt and changes nothing else.
			ToastUtil.showShort(attachedActivity, "正在请求网络，请稍等！");
		} else
		{
			// 播放视频开始
			peopleCountTv.setText("人气" + currentVideo.playCount);
			videoNameTv.setText(currentVideo.videoName);
			playIcon.setVisibility(View.GONE);
			parseIcon.setVisibility(View.VISIBLE);
			videoPicIv.setVisibility(View.GONE);
			// initData resolves the stored position and starts the stream.
			initData();
		}
	}

	@Event(R.id.back_layout)
	private void back(View v)
	{
		if (toClickBack())
		{
			popToBack();
		}
	}

	private boolean toClickBack()
	{
		// Has a side effect: in full screen it restores the small layout and reports false, so the
		// caller does not pop the page.
		boolean canPress = false;
		if (fullScreen)
		{
			cancelAllScreen();
			fullScreen = false;
		} else
		{
			canPress = true;
		}
		return canPress;
	}

	private void cancelAllScreen()
	{
		// Restores the small layout: share icon on, close icon and clock off, full-screen button
		// and select button on, list panels hidden.
		WindowManager.LayoutParams attrs = attachedActivity.getWindow().getAttributes();
		upShareIcon.setVisibility(View.VISIBLE);
		upCloseIcon.setVisibility(View.GONE);
		titleTimeTv.setVisibility(View.GONE);
		screenAllButton.setVisibility(View.VISIBLE);
		selectVideoTv.setVisibility(View.GONE);
		videoListView.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		videoSelectButton.setVisibility(View.VISIBLE);
		// Portrait is requested before the full-screen flag and the no-limits layout flag are
		// cleared.
		attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		attachedActivity.getWindow().setAttributes(attrs);
		attachedActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		ViewGroup.LayoutParams params = videoBoxLayout.getLayoutParams();
		params.width = (int) (screenWidth);
		videoBoxLayout.setLayoutParams(params);
		// The width goes back to screenWidth, and the video's ratio is set again after full screen
		// set it to 0.
		videoBoxLayout.setRatio(Float.parseFloat(currentVideo.whRatio));
		videoBoxLayout.requestLayout();
	}

	@Event(R.id.select_video_tv)
	private void onClickSelectVideo(View view)
	{
		// Switches to video selection and hides the download panel.
		selectMode = modeSelectVideo;
		downloadLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(View view, int position)
	{
		super.onItemClick(view, position);
		// Adapter positions include header rows. For example, with one header, position 3 maps to
		// list index 2. Out-of-range results are ignored.
		int pos = position - videoAdapter.getHeaderCount();
		if (pos < 0 || pos > videoList.size() - 1 || videoList == null)
		{
			return;
		}
		VideoInfo video = videoList.get(pos);
		if ("3".equals(video.type))
		{// 是回放
			// Clicking the replay that is already playing does nothing.
			if (!video.id.equals(currentVideo.id))
			{
				currentVideo = video;
				// The old stream is stopped and playPosition reset before the new info request.
				// initData may then replace the 0 with a stored history position.
				videoPlayer.exitPlayer();
				playPosition = 0;// 重新开启相关参数
				showProgressDialog("正在切换视频。。。");
				RequestParams params = new RequestParams();
				params.put("deviceId", DeviceUtils.getDeviceId());
				if (user != null)
				{
					params.put("userId", user.userid);
				}
				params.put("videoId", video.id);
				// Unlike loadDate, this request carries no channelId or paging values.
				execApi(ApiType.GET_REPLAY_VIDEO_INFO, params);
				// Redraws the rows so the highlight moves to the new current video.
				videoAdapter.notifyDataSetChanged();
			}
		} else if ("2".equals(video.type))
		{
			// 直播
			Bundle bundle = new Bundle();
			// Live rows open the live player page with flags marking the origin as this page.
			bundle.putString("videoid", video.id);
			bundle.putBoolean("isFromReplayer", true);
			bundle.putBoolean("isPlaying", true);
			openPage("video", bundle, Anims.DEFAULT);
		}
	}

	@Event(R.id.select_all_btn)
	private void onClickSelectAll(View view)
	{
		// Replaces any earlier selection with every entry of allVideos.
		selectedVideos.clear();
		for (int i = 0; i < allVideos.size(); i++)
		{
			selectedVideos.add(allVideos.get(i));
		}
	}

	@Event(R.id.download_select_btn)
	private void onClickDownload(View view)
	{
		// An empty selection only shows a prompt. Otherwise each selected video is handed to the
		// download manager and one confirmation toast is shown.
		if (selectedVideos.size() <= 0)
		{
			Toast.makeText(getAttachedActivity(), "请选择下载视频", Toast.LENGTH_SHORT).show();
		} else
		{
			for (int i = 0; i < selectedVideos.size(); i++)
			{
				RndApplication.getInstance().getDownloadManager().download(attachedActivity, selectedVideos.get(i));
			}
			Toast.makeText(getAttachedActivity(), "已添加到下载队列", Toast.LENGTH_SHORT).show();
		}
	}

	/* 进入福袋列表页面 */
	@Event(R.id.video_pocket_layout)
	private void onClickBlessingPocket(View view)
	{
		// The pocket page opens only for a logged-in user, with the result routed back under
		// pocketRequestCode.
		if (isLogin())
		{
			Bundle bundle = new Bundle();
			bundle.putString("videoId", videoId);
			openPageForResult(pocketRequestCode, "video/pocket", bundle, Anims.NONE);
		}
	}

	/**
	 * Request code used to match the pocket page's result.
	 */
	private final int pocketRequestCode = 2000;

	@Event(R.id.iv_video_play_icon)
	private void play(View v)
	{
		// Resumes playback unless the player state is 99, and only when the player has a video
		// view.
		final VideoView videoView = videoPlayer.getVideoView();
		if (videoView != null)
		{
			// 99: 播放出错时不重新播放
			if (videoPlayer.getPlayState() != 99)
			{
				videoPlayer.rePlay();
				playIcon.setVisibility(View.GONE);
				parseIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Event(R.id.iv_video_parse_icon)
	private void parse(View v)
	{
		VideoView videoView = videoPlayer.getVideoView();
		// Pauses only if the view is playing, but swaps the icons in every case.
		if (videoView.isPlaying())
		{
			videoPlayer.parseVideo();
		}
		playIcon.setVisibility(View.VISIBLE);
		parseIcon.setVisibility(View.GONE);
	}

	@Override
	public void onPagePause()
	{
		super.onPagePause();
		// Stops the clock chain and tears the player down whenever the page goes inactive.
		pageInactive = true;
		if (videoPlayer != null)
		{
			videoPlayer.exitPlayer();
		}
	}

	@Override
	public void onPageResume()
	{
		super.onPageResume();
		pageInactive = false;
		showTime();
		// Resuming restarts the clock and playback, because onPagePause exited the player.
		startPlay();
	}

	@Event(R.id.iv_video_screen_all)
	private void playFullScreen(View v)
	{
		MobclickAgent.onEvent(getAttachedActivity(), "click95");
		// The window attributes are read once and either gain the full-screen flag or, in
		// cancelAllScreen, lose it.
		WindowManager.LayoutParams attrs = attachedActivity.getWindow().getAttributes();
		if (!fullScreen)
		{
			// 跳转到全屏
			titleTimeTv.setVisibility(View.VISIBLE);
			upCloseIcon.setVisibility(View.VISIBLE);
			titleTimeTv.setVisibility(View.VISIBLE);
			screenAllButton.setVisibility(View.GONE);
			if (isLive)
			{
				selectVideoTv.setVisibility(View.GONE);
			} else
			{
				selectVideoTv.setVisibility(View.GONE);
			}

			upControlLayout.setVisibility(View.VISIBLE);
			videoSelectButton.setVisibility(View.GONE);
			// Landscape is requested, then the full-screen flag and the no-limits layout flag are
			// added.
			attachedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attachedActivity.getWindow().setAttributes(attrs);
			attachedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			ViewGroup.LayoutParams params = videoBoxLayout.getLayoutParams();
			// Width and height are swapped for landscape, and ratio 0 is set in place of the
			// video's aspect ratio.
			params.width = (int) screenHeight;
			params.height = (int) screenWidth;
			videoBoxLayout.setLayoutParams(params);
			videoBoxLayout.setRatio(0);
		} else
		{
			// 跳转到小屏幕
			cancelAllScreen();
		}
		// Flipped after either branch, so the flag tracks the layout that was just applied.
		fullScreen = !fullScreen;
	}

	private void initChannleInfo()
	{
		// Does nothing until channel info exists. It fills the header and the two counters from
		// channelInfo.
		if (channelInfo != null)
		{
			ImageLoader.getInstance().displayImage(channelInfo.img, channelHeadIv);
			channelNameTv.setText(channelInfo.masterName);
			fansCountTv.setText("粉丝 " + channelInfo.fansNum + "  热度 " + channelInfo.human);
			// Only "0" and "1" change the button background; any other value keeps the previous
			// one.
			if ("0".equals(channelInfo.isResultAttention))
			{
				attentionBtn.setBackgroundResource(R.drawable.attention_icon_normal);
			} else if ("1".equals(channelInfo.isResultAttention))
			{
				attentionBtn.setBackgroundResource(R.drawable.btn_attention_icon);
			}
		}
	}

	// 保持屏幕常亮并记录屏幕宽高
	private void initWindow()
	{
		// Keeps the screen on while this page is shown.
		attachedActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// CommonUtils returns the width at index 0 and the height at index 1.
		float[] screenWidthAndHeight = CommonUtils.getScreenWidthAndHeight(attachedActivity);
		screenWidth = screenWidthAndHeight[0];
		screenHeight = screenWidthAndHeight[1];
	}

	/**
	 * Binds VideoInfo rows into home_playing_item views. Type "2" rows are shown as live, and
	 * every other type as replay.
	 */
	class VideoItemAdapter extends AbsRecyclerAdapter<VideoInfo>
	{
		public VideoItemAdapter(Context mContext, ArrayList<VideoInfo> videoList)
		{
			super(mContext, videoList, R.layout.home_playing_item);
		}

		@Override
		public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view)
		{
			return new ItemViewHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, VideoInfo data, int position,
				int realPosition)
		{
			ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
			ImageLoader.getInstance().displayImage(data.imgUrl, itemViewHolder.videoImage);
			itemViewHolder.videoNameText.setText(data.videoName);
			itemViewHolder.descText.setText(data.tag);
			// 正在直播
			if ("2".equals(data.type))
			{
				// Live rows show the online count with a people icon and hide the duration.
				itemViewHolder.backImage.setBackgroundResource(R.drawable.live_small_icon);
				itemViewHolder.playCountText.setText(data.onlineCount);
				Drawable drawableLeft = getResources().getDrawable(R.drawable.people_online_count);
				drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
				itemViewHolder.playCountText.setCompoundDrawables(drawableLeft, null, null, null);
				itemViewHolder.durationText.setVisibility(View.GONE);
			} else
			{
				// 是回放
				String dateStr = null;
				// The date label is filled only when starttime is present, formatted as
				// yyyy-MM-dd.
				if (data.starttime != null)
				{
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
					dateStr = simpleDate.format(data.starttime);
					itemViewHolder.createTimeText.setText(dateStr);
				}
				String title = dateStr;
				if (!TextUtils.isEmpty(data.tag))
				{
					// A non-empty tag is shown before the date with a wide run of spaces between
					// them; otherwise the description is just the date.
					title = data.tag + "                    " + dateStr;
				}
				itemViewHolder.backImage.setBackgroundResource(R.drawable.replay_small_icon);
				itemViewHolder.descText.setText(title);
				itemViewHolder.playCountText.setText("人气" + data.playCount);
				itemViewHolder.durationText.setText(Utils.calculateTimeStr(data.videoDuration));
				itemViewHolder.durationText.setVisibility(View.VISIBLE);
			}

			// 判断是否正在播放
			if (currentVideo.id.equals(videoList.get(position).id))
			{
				// The row whose id matches currentVideo gets a grey background and all others get
				// white, so notifyDataSetChanged moves the highlight.
				itemViewHolder.itemRootLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			} else
			{
				itemViewHolder.itemRootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

			}
		}

		/**
		 * Holds the row views found once per holder by id.
		 */
		class ItemViewHolder extends AbsRecyclerAdapter.AbsViewHolder
		{

			public RelativeLayout itemRootLayout;

			public ImageView videoImage;

			public TextView videoNameText;

			public TextView createTimeText;

			public TextView orgNameText;

			public TextView descText;

			public TextView playCountText;

			public TextView durationText;

			public ImageView backImage;

			public ItemViewHolder(View itemView, AbsRecyclerAdapter adapter)
			{
				super(itemView, adapter);
				// Each lookup casts to the type the row layout is expected to provide.
				itemRootLayout = (RelativeLayout) itemView.findViewById(R.id.video_root_layout);
				videoImage = (ImageView) itemView.findViewById(R.id.video_iv);
				videoNameText = (TextView) itemView.findViewById(R.id.video_name_tv);
				createTimeText = (TextView) itemView.findViewById(R.id.live_create_time_txt);
				orgNameText = (TextView) itemView.findViewById(R.id.video_org_name_tv);
				descText = (TextView) itemView.findViewById(R.id.video_desc_tv);
				playCountText = (TextView) itemView.findViewById(R.id.video_play_count_tv);
				durationText = (TextView) itemView.findViewById(R.id.video_count_tv);
				backImage = (ImageView) itemView.findViewById(R.id.live_back_img_iv);
			}

		}
	}

	@ViewInject(R.id.root)
	private ViewGroup rootLayout;
	/**
	 * Source for select-all. selectedVideos receives copies of its entries.
	 */
	private ArrayList<VideoInfo> allVideos = new ArrayList<VideoInfo>();

	@ViewInject(R.id.iv_video_play_icon)
	private ImageView playIcon;
	@ViewInject(R.id.tv_video_name)
	private TextView videoNameTv;

	@ViewInject(R.id.iv_video_pic)
	private ImageView videoPicIv;
	@ViewInject(R.id.iv_video_parse_icon)
	private ImageView parseIcon;
	@ViewInject(R.id.tv_video_people_count)
	private TextView peopleCountTv;

	/* 播放区域 */
	@ViewInject(R.id.video_view)
	private VideoPlayer videoPlayer;

	@ViewInject(R.id.skb_playbackProgressBar)
	private SeekBar playbackSeekBar;

	@ViewInject(R.id.rl_controller)
	private View controllerLayout;

	private boolean isLive = false;

	@ViewInject(R.id.rl_video_box)
	private RatioLayout videoBoxLayout;
	// 总时间
	@ViewInject(R.id.total_time)
	private TextView totalTimeTv;

	private ArrayList<PageFragment> pageFragments = null;
	/**
	 * Start offset passed to startVideo. It is reset to 0 on a video switch and replaced by any
	 * saved history position in initData.
	 */
	private int playPosition = 0;

	private Bundle savedArgs = new Bundle();
	/**
	 * 是否自动加载下一个
	 */
	private boolean autoNextEnabled = false;

	/**
	 * Values of selectMode. Select-video is the starting mode.
	 */
	private final int modeSelectVideo = 1;
	private final int modeDownloadSelect = 2;
	private int selectMode = modeSelectVideo;
	/**
	 * Videos queued for download by onClickDownload.
	 */
	private Vector<VideoInfo> selectedVideos = new Vector<VideoInfo>();

	private void initData()
	{
		if (currentVideo != null)
		{
			// Resets the seek bar before a new stream: the thumb offset is 1 and the buffer mark
			// is 0.
			playbackSeekBar.setThumbOffset(1);
			playbackSeekBar.setSecondaryProgress(0);
			// Listener, controller view and seek bar are attached before startVideo, so the first
			// callbacks reach this page.
			videoPlayer.setVideoListener(this);
			videoPlayer.setControl(controllerLayout);
			videoPlayer.setSeekBar(playbackSeekBar);
			// A saved history row for this video sets the resume position. Without one,
			// playPosition keeps its current value.
			VideoPlayHistory videoPlayHistory = VideoDao.getInstance().findVideoById(currentVideo.id);
			if (videoPlayHistory != null)
			{
				playPosition = videoPlayHistory.getVideo_play_position();
			}
			// The stream URL is vodUrl with ".m3u8" appended. Play history is looked up by
			// currentVideo.id. A stored position for that video overrides the playPosition of 0
			// set when switching videos.
			videoPlayer.startVideo(currentVideo.vodUrl + ".m3u8", playPosition);
		}
	}

	@Override
	public void onStart()
	{
		// Shows the view again and resumes from the position saved in onStop.
		super.onStart();
		videoPlayer.showVideoView();
		videoPlayer.setInitPosition(savedPosition);
		videoPlayer.rePlay();
	}

	@Override
	public void onStop()
	{
		// The position is read before pausing, so onStart can resume from the same point.
		super.onStop();
		videoPlayer.hideVideoView();
		savedPosition = videoPlayer.getPosition();
		videoPlayer.parseVideo();
	}

	/**
	 * True while the page is paused or destroyed. It stops the clock from redrawing and
	 * rescheduling.
	 */
	private boolean pageInactive = false;

	@Override
	public void onDestroy()
	{
		// The player is released and its broadcasts unregistered before the history request and
		// super.onDestroy().
		pageInactive = true;
		if (videoPlayer != null)
		{
			videoPlayer.unRegistBroadCast();
			videoPlayer.exitPlayer();
		}
		// History is recorded only if an info answer with datas arrived, using its historyId.
		if (replayLiveVideo != null && replayLiveVideo.datas != null)
		{
			// 添加至历史记录
			RequestParams params = new RequestParams();
			params.put("historyId", replayLiveVideo.datas.historyId);// 历史ID
			execApi(ApiType.ADD_HISTORY_VIDEO, params);
		}
		super.onDestroy();
	}

	@Override
	public int getDividerHeight()
	{
		// Zero dp, so list rows have no divider gap.
		return DensityUtil.dip2px(getAttachedActivity(), 0);
	}

	@Override
	public void onVideoProgressChange(VideoView videoView, int mCurrPosition, int videoLength)
	{
		// Position and duration share one unit, because onVideoInitComplete sets the bar's max to
		// the duration.
		playbackSeekBar.setProgress(mCurrPosition);
		int bufferPercent = videoView.getBufferPercentage();
		// Scales the buffer percentage to the seek bar range. For example, with max 120000 and 25%
		// buffered, the result is 30000. Multiplying before dividing keeps integer precision; bufferPercent /
		// 100 first would give 0 for anything under 100.
		playbackSeekBar.setSecondaryProgress((playbackSeekBar.getMax() * bufferPercent) / 100);
		// Current-time label formatted from the same position value.
		currentTimeTv.setText(DateUtil.stringForTime(mCurrPosition));
	}

	@Override
	public void onVideoInitComplete(VideoView videoView)
	{
		// The duration becomes the seek bar's max, so progress values map directly onto the bar.
		int duration = videoView.getDuration();
		playbackSeekBar.setMax(duration);
		totalTimeTv.setText(DateUtil.stringForTime(duration));
		// Live streams hide both icons; replays show the pause icon once ready.
		if (isLive)
		{
			playIcon.setVisibility(View.GONE);
			parseIcon.setVisibility(View.GONE);
		} else
		{
			playIcon.setVisibility(View.GONE);
			parseIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVideoStateChange(VideoView videoView, int videoState)
	{
		if (isLive)
		{
			playIcon.setVisibility(View.GONE);
			parseIcon.setVisibility(View.GONE);
		} else
		{
			// 103 shows the pause icon, 105 hides both icons, 106 may load the next video, and any
			// other state shows the play icon.
			switch (videoState)
			{
			case 103:
				playIcon.setVisibility(View.GONE);
				parseIcon.setVisibility(View.VISIBLE);
				break;
			case 105:
				playIcon.setVisibility(View.GONE);
				parseIcon.setVisibility(View.GONE);
				break;
			case 106:// 视频播放结束
				// End of playback moves on only when auto-next is enabled. Otherwise the icons are
				// left as they are.
				if (autoNextEnabled)
				{// 加载下一个
					videoPlayer.exitPlayer();
					nextVideo();
				}
				break;
			default:
				playIcon.setVisibility(View.VISIBLE);
				parseIcon.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Distance from the touch point to the view's margins at ACTION_DOWN. It keeps the view under
	 * the finger while dragging.
	 */
	private int touchOffsetX;
	private int touchOffsetY;

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Raw screen coordinates are used so the values do not shift as the view moves.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getRawX();
			touchDownY = event.getRawY();
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Records the offset so the drag does not jump the view to the finger.
			touchOffsetX = X - lParams.leftMargin;
			touchOffsetY = Y - lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			RelativeLayout.LayoutParams layoutParams;

			layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Margins are clamped to the range from 0 to the maximum. For example, X 300 with
			// offset 50 gives 250, which a maxLeftMargin of 200 reduces to 200, and a negative
			// result becomes 0.
			int destLeftMargin = X - touchOffsetX > 0 ? X - touchOffsetX : 0;
			destLeftMargin = destLeftMargin >= maxLeftMargin ? maxLeftMargin : destLeftMargin;
			int destTopMargin = Y - touchOffsetY > 0 ? Y - touchOffsetY : 0;
			destTopMargin = destTopMargin >= maxTopMargin ? maxTopMargin : destTopMargin;
			layoutParams.leftMargin = destLeftMargin;
			layoutParams.topMargin = destTopMargin;
			view.setLayoutParams(layoutParams);
			break;
		case MotionEvent.ACTION_UP:
			// A move over 20 px on either axis since ACTION_DOWN counts as a drag, and true
			// consumes the event. Smaller moves fall through and return false.
			if (Math.abs(touchDownX - event.getRawX()) > 20 || Math.abs(touchDownY - event.getRawY()) > 20)
			{
				return true;
			}
			break;
		default:
			break;
		}
		// Redraws the root after every event that is not consumed, including each drag step.
		rootLayout.invalidate();
		return false;
	}

}
