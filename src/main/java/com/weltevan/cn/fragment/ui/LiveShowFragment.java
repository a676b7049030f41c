/*
 * Shows the live-video tab: a two-column grid of live, upcoming and replay videos, with a header
 * holding an ad carousel and a rotating panel of upcoming shows. Each successful page of the video
 * list sets row types on the items, merges them into videoList and sets the paging limit. It also
 * fires two follow-up requests, whose results fill preForeshowList and adList and rebuild the
 * header views. A Handler drives delayed list refreshes (message 100) and the panel's three-second
 * auto-rotation (message 101). Lifecycle callbacks schedule and cancel those messages.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.LiveVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.PreAdDetails;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.CustomTextView;
import com.weltevan.cn.widget.ImageCycleView;
import com.weltevan.cn.widget.StereoView;
import com.weltevan.cn.widget.VideoLockDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@ContentView(R.layout.fragment_live_layout)
public class LiveShowFragment extends com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment implements
		ImageCycleView.InterceptListener, VideoLockDialog.ILockDialogListener {

	private StereoView stereoView;
	private Button preForeshowButton;

	private ViewGroup preForeshowLayout;

	/**
	 * Number of upcoming-show entries as received, taken before initPreViews pads the list; a
	 * value of 1 means no auto-rotation is scheduled.
	 */
	private int preForeshowCount;
	private CategoryAdapter adapter;
	private ArrayList<VideoInfo> videoList;
	/**
	 * Upcoming-show entries backing the stereo panel, possibly with repeated entries; it is
	 * indexed by stereoView.getmCurScreen(), so it must match the pages added to stereoView one
	 * for one.
	 */
	private ArrayList<PreAdDetails.LivePreForeshow> preForeshowList;

	private ImageLoader imageLoader;
	private LiveVideoList liveVideoList;
	/**
	 * Grid cell image size in pixels, set in onViewCreated and applied by each ItemHolder, so
	 * holders must not be built before these are set.
	 */
	private int itemImageWidth;
	private int itemImageHeight;

	@ViewInject(R.id.yl_layout_progress_layout)
	private View progressLayout2;

	private LinearLayout headerLayout;

	private ImageCycleView imageCycleView;

	/**
	 * Row type codes written into VideoInfo.type by onRequestSuccess and read by the adapter and
	 * jumpToPlayFragment to pick layout and destination.
	 */
	private final String typeOnPlay = "2";
	private final String typeReplay = "3";
	private final String typeNotice = "1";

	private ArrayList<String> cycleImageUrls = null;
	private ArrayList<String> cycleImageTitles = null;
	/**
	 * Runs on the main thread: message 100 reloads the list, message 101 advances the stereo panel
	 * and re-posts itself every 3000 ms while preForeshowList is non-empty.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				refreshRefreshLayout();
				break;
			case 101:
				if (preForeshowList.size() > 0) {
					stereoView.toNext();
					handler.sendEmptyMessageDelayed(101, 3000);
				}
				break;
			}
		}

	};
	/**
	 * Ads shown in the carousel; its order matches the image positions passed to
	 * imageCycleListener, so a click position indexes straight into it.
	 */
	private ArrayList<AdList.Ad> adList = new ArrayList<AdList.Ad>();

	public LiveShowFragment() {
	}

	/**
	 * Called to do initial creation of a fragment. This is called after
	 * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup,
	 * Bundle).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)
	 * has returned, but before any saved state has been restored in to the
	 * view. This gives subclasses a chance to initialize themselves once they
	 * know their view hierarchy has been completely created. The fragment's
	 * view hierarchy is not however attached to its parent at this point.
	 *
	 * @param view
	 *            The View returned by onCreateView(LayoutInflater, ViewGroup,
	 *            Bundle).
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("直 播");
		setLeftIconVisibility(View.GONE);
		imageLoader = ImageLoader.getInstance();
		setRightImageResource(R.drawable.icon_search_gold);
		// The first page is requested before the cell size below is computed; the size is only
		// read later, when grid holders are created.
		onRefresh();
		showProgressLayout();
		int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
		// For a 1080 px wide screen where 1 dp is 3 px: width 1080 / 2 = 540 and height (1080 - 3)
		// / 2 = 538, using integer division.
		itemImageWidth = screenWidth / 2;
		itemImageHeight = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 1)) / 2;
	}

	/**
	 * Called after every successful video-list page, so both header sections are re-requested each
	 * time the list loads. The memberId is sent only when a cached user exists.
	 */
	public void refreshAdsLayout() {
		RequestParams params = new RequestParams();
		User user = KvCache.getUser();
		if (user != null) {
			params.put("memberId", user.userid);
		}
		execApi(ApiType.AD_DETAIL_FORSHOW, params);
		// The ad list request goes out 50 ms after the foreshow request, on handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				execApi(ApiType.AD_LIVE_LIST, new RequestParams());
			}
		}, 50);
	}

	@Override
	public void onClickRightLayout(View view) {
		openPage("search", null, true);
	}

	@Override
	public View getHeaderView() {
		// The header is built once and reused; later data updates reach it through the fields
		// stored here.
		if (headerLayout == null) {
			headerLayout = (LinearLayout) View.inflate(getAttachedActivity(), R.layout.live_cycle_picture, null);
			imageCycleView = (ImageCycleView) headerLayout.findViewById(R.id.top_lb_image);
			imageCycleView.setOnInterceptListener(this);
			// cycleData must run before fullData, which clears and fills these lists. At this
			// point adList is usually still empty, so the carousel starts hidden.
			cycleData();
			fullData();
			preForeshowLayout = (ViewGroup) headerLayout.findViewById(R.id.layout_pre_foreshow);
			stereoView = (StereoView) headerLayout.findViewById(R.id.stereoView);
			preForeshowButton = (Button) headerLayout.findViewById(R.id.btn_set_pre_foreshow);
			preForeshowButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is sent unless isLogin() passes. The request uses the entry on the
					// panel's current page, and then its isNotHerald flag is flipped locally
					// without waiting for a reply. A flag of 1 becomes 0 with the "预 约" label, and
					// any other value becomes 1 with the "已预约" label.
					if (isLogin()) {
						User user = KvCache.getUser();
						RequestParams params = new RequestParams();
						params.put("heraldId",
								preForeshowList.get(stereoView.getmCurScreen()).heraldId);
						params.put("memberId", user.userid);
						params.put("videoId", preForeshowList.get(stereoView.getmCurScreen()).id);
						String endtime = DateUtil
								.getFormatYYMMDD(preForeshowList.get(stereoView.getmCurScreen()).endtime);
						params.put("actEnd", endtime);
						params.put("type", preForeshowList.get(stereoView.getmCurScreen()).isNotHerald);
						execApi(ApiType.LIVE_APPOINTMENT, params);
						if (1 == preForeshowList.get(stereoView.getmCurScreen()).isNotHerald) {
							preForeshowList.get(stereoView.getmCurScreen()).isNotHerald = 0;
							preForeshowButton.setText("预 约");
							preForeshowButton.setBackgroundColor(Color.parseColor("#CDA467"));
						} else {
							preForeshowButton.setText("已预约");
							preForeshowButton.setBackgroundColor(Color.parseColor("#c8c8c7"));
							preForeshowList.get(stereoView.getmCurScreen()).isNotHerald = 1;
						}
					}
				}
			});
			stereoView.setAngle(170f);
			stereoView.setResistance(2.0f);
			stereoView.setiStereoListener(new StereoView.IStereoListener() {

				@Override
				public void toPre(int curScreen) {
				}

				@Override
				public void toNext(int curScreen) {
					// Keeps the button label and colour in step with the entry now shown: a flag
					// of 1 shows "已预约", any other value shows "预 约".
					if (1 == preForeshowList.get(stereoView.getmCurScreen()).isNotHerald) {
						preForeshowButton.setText("已预约");
						preForeshowButton.setBackgroundColor(Color.parseColor("#c8c8c7"));
					} else {
						preForeshowButton.setText("预 约");
						preForeshowButton.setBackgroundColor(Color.parseColor("#CDA467"));
					}
				}

				@Override
				public void stereoStopScroll() {
					// Auto-rotation is cancelled and pull-to-refresh is turned off for this
					// callback.
					handler.removeMessages(101);
					getSwipeRefreshLayout().setEnabled(false);
				}

				@Override
				public void stereoStartScroll() {
					// Rotation resumes after 3000 ms unless there was a single real entry, and
					// pull-to-refresh is enabled again.
					if (preForeshowCount != 1) {
						handler.sendEmptyMessageDelayed(101, 3000);
					}
					getSwipeRefreshLayout().setEnabled(true);
				}
			});
		}
		return headerLayout;
	}

	private final ImageCycleView.ImageCycleViewListener imageCycleListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			// Ad types are routed by code: "1" opens the subject page with its share data, "2" the
			// video page, and "4" the upcoming-show detail page, passing the ad's videoId as
			// heraldId. Any other type does nothing.
			if (adList != null) {
				if ("1".equals(adList.get(position).adType)) {// 到专题页
					Bundle bundle = new Bundle();
					bundle.putString("pageName", adList.get(position).pageName);
					bundle.putString("pageParams", adList.get(position).pageParams);
					bundle.putString("title", adList.get(position).title);
					bundle.putString("shareImg", adList.get(position).shareImg);
					bundle.putString("shareContent", adList.get(position).shareContent);
					openPage("subject", bundle, Anims.DEFAULT);
				} else if ("2".equals(adList.get(position).adType)) {// 到视频详情页
					Bundle bundle = new Bundle();
					bundle.putString("videoid", adList.get(position).videoId);
					bundle.putString("adType", adList.get(position).adType);
					bundle.putString("deviceId", DeviceUtils.getDeviceId());
					openPage("video", bundle,
							Anims.DEFAULT);
				} else if ("4".equals(adList.get(position).adType)) {// 到预告页
					AdList.Ad item = adList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("heraldId", item.videoId);
					openPage("player/foreshowdetail", bundle,
							Anims.DEFAULT);
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	private void cycleData() {
		cycleImageUrls = new ArrayList<String>();
		cycleImageTitles = new ArrayList<String>();
	}

	/**
	 * Rebuilds the carousel from adList as parallel url and title lists, one pair per ad. With no
	 * ads the carousel is hidden. With exactly one ad, pushImageCycle is called after the images
	 * are set.
	 */
	private void fullData() {
		if (adList != null && adList.size() > 0) {
			cycleImageUrls.clear();
			cycleImageTitles.clear();
			for (int i = 0; i < adList.size(); i++) {
				cycleImageUrls.add(adList.get(i).img);
				cycleImageTitles.add(adList.get(i).pageName);
			}

			imageCycleView.startImageCycle();
			imageCycleView.setRatio(3.75f);
			imageCycleView.setImageResources(cycleImageUrls, cycleImageTitles, imageCycleListener);
			imageCycleView.setVisibility(View.VISIBLE);
			if (adList.size() == 1) {
				imageCycleView.pushImageCycle();
			}
		} else {
			imageCycleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressLayout() {
		// progressLayout2 is injected, so the null check covers calls made before injection has
		// happened.
		if (progressLayout2 != null) {
			progressLayout2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 详情界面
	 */
	private void toDetailsFragment(VideoInfo info) {
		// A locked video ("1") goes through VideoLockDialog first; its pwdCorrect callback then
		// continues to jumpToPlayFragment with the same info.
		if ("1".equals(info.isLock)) {
			VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), info, this);
			dialog.show();
		} else {
			jumpToPlayFragment(info);
		}
	}

	private void jumpToPlayFragment(VideoInfo data) {
		// Destination depends on the row type: on-air opens the video page with isPlaying set,
		// notice opens the upcoming-show detail page, and replay passes the whole VideoInfo as a
		// Serializable. Any other type opens nothing.
		if (typeOnPlay.equals(data.type)) {
			Bundle bundle = new Bundle();
			bundle.putString("videoid", data.id);
			bundle.putString("deviceId", DeviceUtils.getDeviceId());
			bundle.putBoolean("isPlaying", true);
			openPage("video", bundle, Anims.DEFAULT);
		} else if (typeNotice.equals(data.type)) {
			Bundle bundle = new Bundle();
			bundle.putString("heraldId", data.heraldId);
			bundle.putString("channelid", data.liveMstid);
			bundle.putString("videoId", data.id);
			openPage("player/foreshowdetail", bundle,
					Anims.DEFAULT);
		} else if (typeReplay.equals(data.type)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoInfo", data);
			openPage("video/replay", bundle, Anims.DEFAULT);
		}
	}

	/**
	 * The upcoming-show panel stays hidden until the next AD_DETAIL_FORSHOW reply calls
	 * initPreViews with entries.
	 */
	public void refreshRefreshLayout() {
		preForeshowLayout.setVisibility(View.GONE);
		onRefresh();
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// Clears every pending message and runnable first, so repeated resumes do not stack
		// timers. It then reloads the list after 1000 ms and starts rotation after 1000 ms unless
		// there was a single real entry.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessageDelayed(100, 1000);
		if (preForeshowCount != 1) {
			handler.sendEmptyMessageDelayed(101, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the two message types are removed here; a pending ad-list runnable from
		// refreshAdsLayout is cleared in onDestroy.
		handler.removeMessages(100);
		handler.removeMessages(101);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The flag is cleared the first time the fragment becomes visible and stays false
			// afterwards.
			if (pendingFirstShow) {
				pendingFirstShow = false;
			}
		}
	}

	boolean pendingFirstShow = true;

	@Override
	public int getDividerHeight() {
		return DensityUtil.dip2px(getAttachedActivity(), 3);
	}


	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(getAttachedActivity(), 2);
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		// videoList and preForeshowList are created only here, on the first call, so responses
		// handled in onRequestSuccess depend on this having run first.
		if (adapter == null) {
			videoList = new ArrayList<VideoInfo>();
			preForeshowList = new ArrayList<PreAdDetails.LivePreForeshow>();
			adapter = new CategoryAdapter(getAttachedActivity(), videoList);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int page, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("deviceId", DeviceUtils.getDeviceId());
		// userId is sent only when a user is cached, and auditflag only when RndApplication.appKey
		// is non-empty. Page number and size are sent as strings.
		if (KvCache.getUser() != null) {
			params.put("userId", KvCache.getUser().userid);
		}
		// 审核标识
		if (!TextUtils.isEmpty(RndApplication.appKey)) {
			params.put("auditflag", RndApplication.appKey);
		}
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.VIDEO_LIVE_LIST;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		if (ApiType.VIDEO_LIVE_LIST == req.getApi()) {
			refreshAdsLayout();
			liveVideoList = (LiveVideoList) req.getData();
			// Page 1 replaces the list and later pages append. On-air items are tagged typeOnPlay
			// and added first, then replay items are added as returned. Notice items are tagged
			// typeNotice here.
			if (liveVideoList != null && liveVideoList.datas != null) {
				if (page == 1) {
					videoList.clear();
				}
				int listCount = 0;
				if (liveVideoList.datas.onPlayLiveVideo != null) {
					for (VideoInfo item : liveVideoList.datas.onPlayLiveVideo) {
						item.type = typeOnPlay;
					}

					listCount = liveVideoList.datas.onPlayLiveVideo.size();
					videoList.addAll(liveVideoList.datas.onPlayLiveVideo);
				}
				if (liveVideoList.datas.noticeLiveVideo != null) {
					for (VideoInfo item : liveVideoList.datas.noticeLiveVideo) {
						item.type = typeNotice;
					}
				}
				if (liveVideoList.datas.replayLiveVideo != null) {
					videoList.addAll(liveVideoList.datas.replayLiveVideo);
					listCount += liveVideoList.datas.replayLiveVideo.size();
				}
				// Only on-air and replay items are counted. For example, with pageSize 10, 3
				// on-air plus 4 replay gives 7, so the current page becomes the last one; 10 or
				// more leaves paging open.
				if (listCount < pageSize)
					setMaxPage(getCurrPage());
				else
					setMaxPage(Integer.MAX_VALUE);
				adapter.notifyDataSetChanged();
			}
		} else if (ApiType.AD_LIVE_LIST == req.getApi()) {
			AdList data = (AdList) req.getData();
			// adList is replaced only when the response carries AdvertisingNewList, so a reply
			// without it keeps the carousel as it was.
			if (data != null && data.datas != null && data.datas.AdvertisingNewList != null) {
				adList.clear();
				adList.addAll(data.datas.AdvertisingNewList);
				fullData();
			}
		} else if (ApiType.AD_DETAIL_FORSHOW == req.getApi()) {
			PreAdDetails data = (PreAdDetails) req.getData();
			if (data.datas != null) {
				if (data.datas.lives != null) {
					preForeshowList.clear();
					preForeshowList.addAll(data.datas.lives);
					initPreViews();
				}
			}
		}
	}

	private void initPreViews() {
		// Any pending rotation is cancelled before the panel's pages are rebuilt, so the handler
		// never steps through a half-built list.
		handler.removeMessages(101);
		preForeshowCount = preForeshowList.size();
		if (preForeshowList == null || preForeshowCount == 0) {
			preForeshowLayout.setVisibility(View.GONE);
		} else {
			preForeshowLayout.setVisibility(View.VISIBLE);
			stereoView.removeAllViews();
			// repeat entries so the stereo view always has at least three pages
			if (preForeshowCount == 1) {
				preForeshowList.add(preForeshowList.get(0));
				preForeshowList.add(preForeshowList.get(0));
			} else if (preForeshowCount == 2) {
				preForeshowList.add(preForeshowList.get(0));
				preForeshowList.add(preForeshowList.get(1));
			}
			for (int i = 0; i < preForeshowList.size(); i++) {
				PreAdDetails.LivePreForeshow tempVideo = preForeshowList.get(i);
				View childView = View.inflate(getAttachedActivity(), R.layout.live_cycle_picture_item, null);
				// The listener does not capture tempVideo; it reads whichever entry is on the
				// current page when clicked and opens it as a notice-type video.
				childView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VideoInfo info = new VideoInfo();
						info.type = typeNotice;
						info.heraldId = preForeshowList.get(stereoView.getmCurScreen()).heraldId;
						info.id = preForeshowList.get(stereoView.getmCurScreen()).id;
						info.liveMstid = preForeshowList.get(stereoView.getmCurScreen()).liveMstid;
						toDetailsFragment(info);
					}
				});
				fullPreItemData(tempVideo, childView);
			}
			stereoView.setStartScreen(1);
			if (preForeshowList.get(1).isNotHerald == 0) {
				preForeshowButton.setText("预 约");
				preForeshowButton.setBackgroundColor(Color.parseColor("#CDA467"));
			} else {
				preForeshowButton.setText("已预约");
				preForeshowButton.setBackgroundColor(Color.parseColor("#C8C8C7"));
			}
			// A single real entry, even when padded to three pages, is not auto-rotated.
			if (preForeshowCount != 1) {
				handler.sendEmptyMessage(101);
			}
		}
	}

	private void fullPreItemData(PreAdDetails.LivePreForeshow tempVideo, View childView) {
		CustomTextView titleText = (CustomTextView) childView.findViewById(R.id.foreshow_player_title_txt);
		titleText.setText(tempVideo.videoName);
		CustomTextView smallText = (CustomTextView) childView.findViewById(R.id.foreshow_player_mstname_txt);
		smallText.setText(tempVideo.liveMstname);
		CustomTextView startTimeText = (CustomTextView) childView.findViewById(R.id.foreshow_player_starttime_txt);
		// The start time is formatted with the pattern "MM月dd日 HH点mm分", and " 开始" is appended; the
		// view is then added to stereoView, so page order follows list order.
		startTimeText.setText(new SimpleDateFormat("MM月dd日 HH点mm分").format(tempVideo.starttime) + " 开始");
		stereoView.addView(childView);
	}

	@Override
	public void onItemClick(View view, int position) {
		// Shifts the position down by one, clamping at 0, before indexing videoList; position 0
		// and position 1 both map to the first video.
		int newPosition = position > 0 ? position - 1 : 0;
		toDetailsFragment(videoList.get(newPosition));
	}

	@Override
	public void pwdCorrect(VideoInfo info) {
		jumpToPlayFragment(info);
	}

	@Override
	public void onDownIntercept() {
		// While the carousel is being touched, pull-to-refresh is turned off; onUpIntercept turns
		// it back on.
		getSwipeRefreshLayout().setEnabled(false);
	}

	@Override
	public void onUpIntercept() {
		getSwipeRefreshLayout().setEnabled(true);
	}

	/**
	 * Binds VideoInfo rows to the home_albums_item layout; each row's look is chosen from the type
	 * code that onRequestSuccess wrote.
	 */
	public final class CategoryAdapter extends AbsRecyclerAdapter<VideoInfo> {

		public CategoryAdapter(Context mContext, ArrayList<VideoInfo> mDataSet) {
			super(mContext, mDataSet, R.layout.home_albums_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder holder, VideoInfo tempVideo, int position, int realPosition) {


			ItemHolder	holder1 = (ItemHolder) holder;
			ImageLoader.getInstance().displayImage(tempVideo.imgUrl, holder1.albumsImage, ConstantUtils.imageOptions);
			// The tag line is the tag followed by a space, or empty when the tag is null.
			holder1.albumsNameText.setText(tempVideo.videoName + " ");
			holder1.playerCountText.setText(("") + (tempVideo.tag == null ? "" : (tempVideo.tag + " ")));
			holder1.channelNameText.setText(tempVideo.liveMstname + " ");
			holder1.middleLine.setVisibility(View.GONE);
			holder1.videoCountText.setVisibility(View.GONE);

            // The lock icon is shown only for isLock "1", matching the check in toDetailsFragment.
            if ("1".equals(tempVideo.isLock)) {
				holder1.lockIcon.setVisibility(View.VISIBLE);
			} else {
				holder1.lockIcon.setVisibility(View.GONE);
			}

			// On-air rows show the online count with an icon. Notice rows show the start time, and
			// replay rows show 人气 with redu, the start date and the duration. Each branch sets its
			// own drawables, because holders are reused across row types.
			if (typeOnPlay.equals(tempVideo.type)) {// 进行中
				holder1.liveBackImage.setBackgroundResource(R.drawable.live_big_icon);
				holder1.peopleCountText.setText(" " + tempVideo.onlineCount);
				holder1.peopleCountText.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(R.drawable.people_online_count);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder1.peopleCountText.setCompoundDrawables(drawable, null, null, null);
				holder1.durationText.setVisibility(View.GONE);
			} else if (typeNotice.equals(tempVideo.type)) {// 预告
				String dataString = new SimpleDateFormat("MM月dd日HH点mm分").format(tempVideo.starttime);
				// If the formatted text starts with "00" and is longer than 3 characters, its
				// first three characters are dropped.
				if (dataString.startsWith("00") && dataString.length() > 3) {
					dataString = dataString.substring(3);
				}
				holder1.peopleCountText.setText(" 开播时间:" + dataString);
				Drawable drawable = getResources().getDrawable(R.drawable.video_back_duration);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder1.peopleCountText.setCompoundDrawables(drawable, null, null, null);
				holder1.durationText.setVisibility(View.GONE);
			} else if (typeReplay.equals(tempVideo.type)) {// 回放
				holder1.liveBackImage.setBackgroundResource(R.drawable.replay_big_icon);
				holder1.peopleCountText.setVisibility(View.VISIBLE);
				holder1.peopleCountText.setText("人气" + tempVideo.redu);


				holder1.durationText.setVisibility(View.VISIBLE);
				holder1.videoCountText.setVisibility(View.VISIBLE);
				// The date is set only when starttime is present; otherwise the text from the
				// holder's previous use stays.
				if (tempVideo.starttime != null) {
					String time = new SimpleDateFormat("yyyy-MM-dd").format(tempVideo.starttime);
					holder1.videoCountText.setText(time);
				}
				holder1.durationText.setText(" " + Utils.calculateTimeStr(tempVideo.videoDuration));
				Drawable drawable = getResources().getDrawable(R.drawable.video_back_duration);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder1.durationText.setCompoundDrawables(drawable, null, null, null);
				Drawable peopleDrawable = getResources().getDrawable(R.drawable.player_small_gray);
				peopleDrawable.setBounds(0, 0, peopleDrawable.getMinimumWidth(), peopleDrawable.getMinimumHeight());
				holder1.peopleCountText.setCompoundDrawables(peopleDrawable, null, null, null);
			}
		}


		/**
		 * Looks up the cell's views once and hides the ones no row type uses. It also fixes the
		 * image size to itemImageWidth by itemImageHeight.
		 */
		class ItemHolder extends AbsViewHolder{

			ImageView hiddenIcon;

			ImageView albumsImage;

			// 中间线
			View middleLine;

			ImageView lockIcon;

			// 频道名称
			TextView channelNameText;

			TextView peopleCountText;

			// 专辑名称
			TextView albumsNameText;

			TextView playerCountText;

			TextView videoCountText;

			TextView albumsTitleText;

			TextView durationText;

			ImageView liveBackImage;

			ImageView imgCountIcon;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);

				hiddenIcon = (ImageView) itemView.findViewById(R.id.icon_1);
				hiddenIcon.setVisibility(View.GONE);
				albumsImage = (ImageView) itemView.findViewById(R.id.albums_img);
				middleLine = itemView.findViewById(R.id.line_middle);
				lockIcon = (ImageView) itemView.findViewById(R.id.lock_iv);
				// RelativeLayout params are created here, so albumsImage is expected to sit inside
				// a RelativeLayout in home_albums_item.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemImageWidth,
						itemImageHeight);
				albumsImage.setLayoutParams(params);
				channelNameText = (TextView) itemView.findViewById(R.id.channel_name_title_tv);
				peopleCountText = (TextView) itemView.findViewById(R.id.tv_people_count);
				albumsNameText = (TextView) itemView.findViewById(R.id.albums_name_tv);
				playerCountText = (TextView) itemView.findViewById(R.id.player_count_tv);
				videoCountText = (TextView) itemView.findViewById(R.id.video_count_tv);
				albumsTitleText = (TextView) itemView.findViewById(R.id.albums_title_tv);
				durationText = (TextView) itemView.findViewById(R.id.video_duration);
				albumsTitleText.setVisibility(View.GONE);
				liveBackImage = (ImageView) itemView.findViewById(R.id.live_back_img_iv);
				imgCountIcon = (ImageView) itemView.findViewById(R.id.img_count);
				durationText.setVisibility(View.GONE);
				channelNameText.setVisibility(View.VISIBLE);
				videoCountText.setVisibility(View.GONE);
				imgCountIcon.setVisibility(View.GONE);

			}
		}
	}
}
