/*
 * Shows a pull-to-refresh list of followed and recommended videos under a header that holds a
 * cached ad carousel, a search entry and an announcement icon. onCreate builds the views once, and
 * loadData sends the recommend and attention requests. Their answers arrive in onResponsed or
 * onResponsedError, which fill the two lists shared with LiveAdapter and redraw through
 * refreshListView only once recommendLoaded and loadingPending are both set. pendingResponses
 * counts answers so the pull indicator closes after two. Pulling up asks for the next recommend
 * page, and login or profile broadcasts set the static needRefresh so that onStart reloads.
 */
package com.weltevan.cn.fragment.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.MainActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.DemandSearchActivity;
import com.weltevan.cn.activitys.MyInfomationActivity;
import com.weltevan.cn.activitys.UpcomingEventsActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.adapter.LiveAdapter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.OnApiDataReceivedCallback;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.ImageCycleView;
import com.weltevan.cn.widget.ImageCycleView.ImageCycleViewListener;
import com.weltevan.cn.widget.RefreshListView;
import com.weltevan.cn.widget.RefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LiveTwoFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener, OnApiDataReceivedCallback {

	private List<AdList.Ad> advertisings;
	private MainActivity mainActivity;
	private View rootView, searchView;
	private ImageView announcementView, backToTopImage, newEventDot;
	private AnimationDrawable announcementAnim;
	private View headerView;
	private ImageCycleView cycleView;
	/**
	 * Static, so it is shared by every instance of this fragment; the receivers set it and
	 * refreshListView clears it.
	 */
	public static boolean needRefresh = false;
	private ArrayList<String> imageUrls, imageTitles, cycleExtras;
	private VideoBean attentionVideos, recommendVideos;
	private User currentUser;
	private BroadcastReceiver loginReceiver, infoReceiver;
	private RefreshListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginsuccess");
		// A login drops the adapter and flags a reload, so the next onStart refetches the
		// attention list with the new userid and rebuilds the adapter.
		loginReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				liveAdapter = null;
				needRefresh = true;
			}
		};
		// Both receivers registered here are unregistered in onDestroy, so registration and
		// removal stay paired with the fragment's life.
		getActivity().registerReceiver(loginReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(MyInfomationActivity.INFO_CHANGED_ACTION);
		infoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				liveAdapter = null;
				needRefresh = true;
			}
		};
		getActivity().registerReceiver(infoReceiver, filter2);
		// The whole view tree is built here, before onCreateView, with no parent container, and
		// onCreateView hands back this same instance.
		rootView = View.inflate(mainActivity, R.layout.pull_to_refresh_listview,
				null);
		isLogin = mainActivity.isLogin();
		if (isLogin) {
			currentUser = Store.UserCacheUtil.queryMe();
		} else {
			currentUser = null;
		}
		// loadData runs before initView, so listView is still null here and loadData skips its
		// redraw; the answers are drawn once initView has attached the adapter.
		loadData();
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onStart() {
		// 在Fragment处于用户可见时
		super.onStart();
		// Login state is read again on each start because it may have changed while the fragment
		// was hidden.
		isLogin = mainActivity.isLogin();
		if (isLogin) {
			currentUser = Store.UserCacheUtil.queryMe();
		} else {
			currentUser = null;
		}
		if (needRefresh) {
			loadData();
		}
	}

	private void loadData() {
		// A full reload is never a load-more, so a recommend error afterwards may fall back to the
		// cached first page.
		loadingMore = false;
		attentionList.clear();
		recommendList.clear();
		// Redraws the now-empty lists right away so old rows vanish while the requests are in
		// flight.
		if (listView != null) {
			refreshListView();
		}
		showProgressDialog("正在加载数据...");
		RequestParams params = new RequestParams();
		params.put("videotype", "2");
		params.put("pageno", 1);
		execApi(ApiType.RECOMMEND_VIDEO, params);

		// An empty userid is sent when nobody is logged in.
		String userid = "";
		if (currentUser != null) {
			userid = currentUser.userid;
		}
		// The same params object, already holding videotype and pageno 1, is reused and gains the
		// userid for the attention request.
		params.put("userid", userid);
		execApi(ApiType.ATTENTION_VIDEO, params);
	}

	private void loadRecommend() {
		RequestParams params = new RequestParams();
		params.put("videotype", "2");
		// Asks for the page after the last one received; for example, a last answer with pageno 3
		// requests page 4, and with no answer yet it requests page 1.
		params.put("pageno", recommendVideos == null ? 1
				: recommendVideos.datas.pageno + 1);
		execApi(ApiType.RECOMMEND_VIDEO, params);
		// Only one response comes for this request, so the counter is started at 1 here; its
		// answer raises it to 2 and closes the loading indicator.
		loadingPending = true;
		pendingResponses++;
	}

	private void initView() {
		headerView = View.inflate(mainActivity, R.layout.demand_cycle_picture,
				null);
		searchView = headerView.findViewById(R.id.demand_search);
		searchView.setOnClickListener(this);
		announcementView = (ImageView) headerView
				.findViewById(R.id.demand_announcement);
		announcementView.setOnClickListener(this);
		newEventDot = (ImageView) headerView.findViewById(R.id.iv_dot_red);
		// rootView and headerView must already be inflated (done in onCreate) before these
		// lookups.
		listView = (RefreshListView) rootView
				.findViewById(R.id.refreshListView);
		backToTopImage = (ImageView) rootView.findViewById(R.id.img_top);
		backToTopImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listView.setSelection(0);
				backToTopImage.setVisibility(View.GONE);
			}
		});
		refreshListView();
		listView.addHeaderView(headerView);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownRefresh() {
				// Dropping the adapter makes refreshListView build a new one for the reloaded
				// data.
				liveAdapter = null;
				requestDataFromServer(false);
			}

			@Override
			public void onLoadingMore() {
				showProgressDialog("正在加载数据...");
				loadingPending = true;
				requestDataFromServer(true);
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// All three scroll states fall through to the same check; positions 1 and 2 leave
				// the button as it was, so it appears at 3 or more and hides only at the top.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
				case OnScrollListener.SCROLL_STATE_FLING:// 顺着一定方向滚动
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滑动时
					if (listView.getFirstVisiblePosition() >= 3) {
						backToTopImage.setVisibility(View.VISIBLE);
					}
					if (listView.getFirstVisiblePosition() == 0) {
						backToTopImage.setVisibility(View.GONE);
					}
				    Log.d("-->",""+listView.getFirstVisiblePosition());

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// cycleData must run first, because fullData writes into the holder lists and cycleView
		// that it creates.
		cycleData();
		fullData();
		// The flag is cleared when the announcement is opened in onClick, so the red dot and
		// animation show only until the user has looked.
		if (SharedPreferenceUtil.getBoolean("has_new_event", false)) {
			newEventDot.setVisibility(View.VISIBLE);
			announcementView.setImageResource(R.anim.announcement_anim);
			announcementAnim = (AnimationDrawable) announcementView
					.getDrawable();
			announcementAnim.start();
		}
	}

	private void refreshListView() {
		// A null adapter (set by the receivers, a pull-down or attention data) forces a new
		// LiveAdapter over the same two lists; otherwise the existing one is told to redraw.
		if (liveAdapter == null) {
			liveAdapter = new LiveAdapter(mainActivity, attentionList,
					recommendList);
			listView.setAdapter(liveAdapter);
		} else {
			liveAdapter.notifyDataSetChanged();
		}
		// Clearing both flags means the next redraw waits until a new recommend answer and new
		// attention or load-more data have arrived again.
		loadingPending = false;
		recommendLoaded = false;
		needRefresh = false;
	}

	private boolean isLogin = false;
	private boolean loadingPending = false;
	private boolean recommendLoaded = false;
	private boolean loadingMore = false;

	/**
	 * loadingMore is kept so onResponsedError can tell a failed next-page request from a full
	 * reload.
	 */
	private void requestDataFromServer(final boolean isLoadingMore) {
		loadingMore = isLoadingMore;
		// The worker thread only posts straight back to the UI thread, so loadRecommend or
		// loadData always runs on the UI thread.
		new Thread() {
			@Override
			public void run() {
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isLoadingMore) {
							loadRecommend();
						} else {
							loadData();
						}
					}
				});

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.demand_search:
			Intent intent = new Intent(getActivity(), DemandSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.demand_announcement:
			// Opened for a result so onActivityResult can stop the announcement animation on
			// return.
			startActivityForResult(new Intent(getActivity(),
					UpcomingEventsActivity.class), upcomingRequestCode);
			SharedPreferenceUtil.putBoolean("has_new_event", false);
			break;
		}
	}

	/**
	 * 填充数据
	 */
	private void fullData() {
		advertisings = Store.AdvertisingCacheUtil.queryAdvertisings();
		if (advertisings != null) {
			for (int i = 0; i < advertisings.size(); i++) {
				// Entries are added in advertisement order, so the click position in onImageClick
				// indexes the same advertisement. The cached ad's img is a whole address.
				urlsHolder.add(advertisings.get(i).img);
				titlesHolder.add(advertisings.get(i).title);
			}
			// Runs only when cached ads exist; with none, the carousel gets no images and is not
			// started.
			cycleView.startImageCycle();
			cycleView.setImageResources(urlsHolder, titlesHolder,
					cycleListener);
		}
	}

	private void cycleData() {
		cycleView = (ImageCycleView) headerView
				.findViewById(R.id.home_top_lb_image);
		urlsHolder = new ArrayList<String>();
		titlesHolder = new ArrayList<String>();
		cycleExtras = new ArrayList<String>();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private String logTag = "LiveTwoFragment";
	private int upcomingRequestCode = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Turns a carousel tap into a VideoList holding the ad's videoId and title, and opens the
	 * video screen with it under the extra "video".
	 */
	private ImageCycleViewListener cycleListener = new ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			Intent videoIntent = new Intent(mainActivity, VideoDemandActivity.class);
			VideoList video = new VideoList();
			video.videoid = advertisings.get(position).videoId;
			video.videoname = advertisings.get(position).title;
			videoIntent.putExtra("video", video);
			mainActivity.startActivity(videoIntent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			imageLoader.displayImage(imageURL, imageView, ConstantUtils.imageOptions);
		}
	};
	private ArrayList<String> urlsHolder = null, titlesHolder = null;
	private List<VideoList> attentionList = new ArrayList<VideoList>(),
			recommendList = new ArrayList<VideoList>();
	/**
	 * Counts answers, successes and errors alike, in the current batch; it is reset to 0 each time
	 * it reaches 2.
	 */
	private int pendingResponses = 0;
	private LiveAdapter liveAdapter;

	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.RECOMMEND_VIDEO){//首页推荐视频
			// Recommend answers are appended rather than replacing the list, so load-more pages
			// accumulate; loadData clears the list before page 1.
			pendingResponses++;
			recommendVideos = (VideoBean) req.getData();
			if (recommendVideos != null && recommendVideos.datas != null && recommendVideos.datas.videolist != null) {
				if (recommendVideos.datas.videolist.size() > 0) {
					recommendList.addAll(recommendVideos.datas.videolist);
					Store.RecommendvideoLiveCacheUtil.saveRecommendvideo(recommendVideos);
				} else {
					// An empty page clears loadingPending, so nothing is redrawn for it unless
					// attention data sets the flag again later.
					loadingPending = false;
				}
				recommendLoaded = true;
			}
		} else if(req.getApi() == ApiType.ATTENTION_VIDEO){//关注视频
			pendingResponses++;
			attentionVideos = (VideoBean) req.getData();
			if (attentionVideos != null && attentionVideos.datas != null && attentionVideos.datas.videolist != null
					&& attentionVideos.datas.videolist.size() > 0) {
				// Attention data replaces the list, and a new adapter is built at the next redraw.
				liveAdapter = null;
				attentionList.clear();
				attentionList.addAll(attentionVideos.datas.videolist);
				Store.AttentionvideoLiveCacheUtil.saveAttentionvideo(attentionVideos);
				loadingPending = true;
			} else {
				attentionList.clear();
				// The answer is cached even when it has no videos.
				Store.AttentionvideoLiveCacheUtil.saveAttentionvideo(attentionVideos);
				loadingPending = true;
			}
		}
		// Example: recommend answers first and sets recommendLoaded, but loadingPending is still
		// false, so nothing is drawn; the attention answer then sets loadingPending and the list
		// is drawn once with both halves.
		if (recommendLoaded && loadingPending) {
			refreshListView();
		}
		if(pendingResponses >= 2){
			listView.completeRefresh();
			pendingResponses = 0;
		}
	}

	@Override
	public void onResponsedError(Request req) {
		req.showErrorMsg();
		if(req.getApi() == ApiType.ATTENTION_VIDEO){
			pendingResponses++;
			// On an attention error, the cached attention list is shown; loadingPending is set
			// either way so the recommend half can still be drawn.
			attentionVideos = Store.AttentionvideoLiveCacheUtil.queryAttentionvideo();
			if (attentionVideos != null && attentionVideos.datas != null
					&& attentionVideos.datas.videolist != null
					&& attentionVideos.datas.videolist.size() > 0) {
				liveAdapter = null;
				attentionList.addAll(attentionVideos.datas.videolist);
			}
			loadingPending = true;
		}
		if(req.getApi() == ApiType.RECOMMEND_VIDEO){
			pendingResponses++;
			// During load-more the cache is skipped, because appending the cached first page would
			// duplicate rows already shown.
			if (!loadingMore) {
				recommendVideos = Store.RecommendvideoLiveCacheUtil.queryRecommendvideo();
			}
			if (!loadingMore && recommendVideos != null && recommendVideos.datas != null
					&& recommendVideos.datas.videolist != null
					&& recommendVideos.datas.videolist.size() > 0) {
				recommendList.addAll(recommendVideos.datas.videolist);
			}
			// Set even on failure, so a failed recommend request still lets the attention half be
			// drawn.
			recommendLoaded = true;
		}
		if (recommendLoaded && loadingPending) {
			refreshListView();
		}
		if(pendingResponses >= 2){
			listView.completeRefresh();
			pendingResponses = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mainActivity.unregisterReceiver(infoReceiver);
		mainActivity.unregisterReceiver(loginReceiver);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for the announcement request and only if the animation was started, either in
        // initView or by NewEventReceiver.
        if(upcomingRequestCode == requestCode && announcementAnim != null){
        	newEventDot.setVisibility(View.GONE);
			announcementAnim.stop();
			announcementView.setImageResource(R.drawable.announcement_normal);
        }
    }

    /**
     * Works on the fragment named in its fragment field rather than the enclosing instance, so
     * that field must be set before a broadcast arrives.
     */
    public class NewEventReceiver extends BroadcastReceiver {

		LiveTwoFragment fragment;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; "action_new_event" switches on the red dot and the
			// announcement animation, matching the state initView restores from the has_new_event
			// flag.
			if (intent.getAction().equals("action_new_event")) {
				Log.i(fragment.logTag, "--->收到广播");
				fragment.newEventDot.setVisibility(View.VISIBLE);
				fragment.announcementView
						.setImageResource(R.anim.announcement_anim);
				fragment.announcementAnim = (AnimationDrawable) fragment.announcementView
						.getDrawable();
				fragment.announcementAnim.start();
			}
		}
	}
}
