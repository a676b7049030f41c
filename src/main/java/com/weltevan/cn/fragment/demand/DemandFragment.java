/*
 * Shows the on-demand video home page: a pull-to-refresh list whose header holds a search entry,
 * an upcoming-events icon and an ad carousel, above a list of recommended videos. onCreate
 * registers broadcast receivers, builds the view, reads login state and the cached categories,
 * then calls loadData. loadData sends a RECOMMEND_VIDEO request, and onResponsed swaps the
 * returned videos into videoListInfo, which the adapter holds by reference. The login, logout and
 * native broadcasts only set the static requestFlag, so the reload waits for the next onResume.
 * The carousel is filled from the local ad cache in fullData, and again whenever the ad-update
 * broadcast arrives; the receivers registered from onCreate are unregistered in onDestroy.
 */
package com.weltevan.cn.fragment.demand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.MainActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.DemandSearchActivity;
import com.weltevan.cn.activitys.MyInfomationActivity;
import com.weltevan.cn.activitys.UpcomingEventsActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.adapter.DemandAdapter2;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.Classify;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoBean;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.ImageCycleView;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 视频点播 */
public class DemandFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	private MainActivity mActivity;
	private RefreshListView refreshListView;//listview的根布局
	private View headView;//listview的头布局
	private boolean isLogin = false;//true表示登陆
	private View bannerLayout;//轮播图的根布局
	/**
	 * Passed to startActivityForResult in onClick and matched in onActivityResult, so the return
	 * from UpcomingEventsActivity can be told apart.
	 */
	private int REQUESTCODE = 1;//看固定开播预告的请求码
	private static final String TAG = "DemandTwoFragment";
	protected ImageLoader imageLoader = ImageLoader.getInstance();//负责显示轮播图
	private ImageCycleView mAdView;//轮播图布局对象
	private ArrayList<String> imageUrlList = null;//轮播图的图像url
	private ArrayList<String> titleList = null;//轮播图的标题
	private ArrayList<String> link_urlList;//轮播图的链接地址
	/**
	 * The same list object is handed to mAdapter in initView; onResponsed clears and refills it
	 * instead of replacing it, so notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<VideoList> videoListInfo = new ArrayList<VideoList>();//视频list
	/**
	 * Filled once in onCreate from the category cache and shared with the adapter by reference,
	 * like videoListInfo.
	 */
	private ArrayList<Classify> classifyListInfo = new ArrayList<Classify>();//视频的所属的分类list
	/**
	 * Kept so mAdCycleViewListener can map a clicked carousel position back to its ad; it is
	 * replaced each time fullData reads the cache.
	 */
	private List<AdList.Ad> advertisings;//视频广告列表
	private DemandAdapter2 mAdapter;//视频点播的适配器
	private User user;//用户对象
	/**
	 * Static, so every instance shares it. The receivers below set it to true, and the next
	 * onResume clears it and reloads.
	 */
	public static boolean requestFlag = false;//是否要去请求服务器数据(默认为false，不去请求)
	private  BroadcastReceiver loginReceiver;//登录成功的广播
	private BroadcastReceiver nativeReceiver;//android.action.native 广播
	private BroadcastReceiver logoutReceiver;//退出登录的广播
	private BroadcastReceiver mAdReceiver;//广告数据更新的广播
	private ImageView announcementView;
	private AnimationDrawable animationDrawable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) getActivity();
		
		//当登陆成功的时，去请求服务器数据
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginsuccess");
		loginReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				requestFlag = true;
			}
		};
		getActivity().registerReceiver(loginReceiver, filter);

		//收到 android.action.native 广播时，去请求服务器数据
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.action.native");
		nativeReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				requestFlag = true;
			}
		};
		getActivity().registerReceiver(nativeReceiver, filter1);

		// 退出登录的时候一定要请求服务器数据
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(MyInfomationActivity.EXIT_LOGIN_ACTION);
		logoutReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				requestFlag = true;
			}
		};
		getActivity().registerReceiver(logoutReceiver, filter2);
		
		//初始化视频的布局
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.pull_to_refresh_listview, null);
			initView();		
			registBroadCast();
		}

		//当进来的时候保存用户信息
		isLogin = mActivity.isLogin();
		if (isLogin) {
			user = Store.UserCacheUtil.queryMe();
		}
		
		//获取视频分类
		List<Classify> classifys = Store.ClassifyCacheUtil.query();
		if(classifys!=null){
			classifyListInfo.addAll(classifys);
		}
		// The first load runs on creation whatever requestFlag holds.
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//当从登陆界面回来时，请求数据
		isLogin = mActivity.isLogin();
		if (isLogin) {
			user = Store.UserCacheUtil.queryMe();
		}
		// The flag is cleared before loadData, so one broadcast causes one reload even if onResume
		// runs again before the response arrives.
		if (requestFlag) {
			requestFlag = false;
			loadData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view built in onCreate rather than inflating here, so each call hands back
		// the same hierarchy.
		return rootView;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {	
		headView = View.inflate(mActivity, R.layout.demand_cycle_picture, null);
		demand_search = headView.findViewById(R.id.demand_search);//搜索
		announcementView = (ImageView) headView.findViewById(R.id.demand_announcement);
		announcementView.setOnClickListener(this);
		iv_dot = (ImageView) headView.findViewById(R.id.iv_dot_red);
		refreshListView = (RefreshListView) rootView.findViewById(R.id.refreshListView);
		refreshListView.setFooterToggle(false);
		// The header is added before setAdapter, which older ListView versions require.
		refreshListView.addHeaderView(headView);//添加广告
		mAdapter = new DemandAdapter2(getActivity(), videoListInfo, classifyListInfo);
		refreshListView.setAdapter(mAdapter);
		refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onPullDownRefresh() {
				//下啦刷新是，去加载数据
				requestDataFromServer(false);
			}

			@Override
			public void onLoadingMore() {
				requestDataFromServer(true);
			}
		});
		demand_search.setOnClickListener(this);
		// cycleData must run first because fullData writes into the lists and the mAdView that it
		// creates.
		cycleData();
		fullData();
		// When the has_new_event preference is set, the red dot is shown and the icon switches to
		// its animated drawable; onClick clears the preference, and onActivityResult stops the
		// animation.
		if(SharedPreferenceUtil.getBoolean("has_new_event", false)){
			iv_dot.setVisibility(View.VISIBLE);
			announcementView.setImageResource(R.anim.announcement_anim);
			animationDrawable = (AnimationDrawable) announcementView.getDrawable();  
			animationDrawable.start();  
		}
	}
	private void registBroadCast() {
		mAdReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// updata UI
				fullData();
			}
		};
		IntentFilter filter = new IntentFilter();
		// This receiver only re-reads the ad cache through fullData; it does not request anything
		// from the server.
		filter.addAction("com.weltevan.advertsing.success");
		mActivity.registerReceiver(mAdReceiver, filter);
		
	}

	/**
	 * 加载数据
	 */
	private void loadData(){
		// Each call asks for four recommended videos with videotype 1 and no page number, so
		// pull-down and load-more both fetch the same set.
		showProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("videotype", "1");
		params.put("pagesize", 4);
		execApi(ApiType.RECOMMEND_VIDEO, params);
	}
	/**
	 * 初始化轮播图数据
	 */
	private void cycleData() {
		mAdView = (ImageCycleView) headView.findViewById(R.id.home_top_lb_image);
		imageUrlList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		link_urlList = new ArrayList<String>();
	}
	/**
	 * 用缓存的广告填充轮播图
	 */
	private void fullData() {
		// When the cache returns null, the carousel keeps whatever it showed before.
		advertisings = com.weltevan.cn.db.Store.AdvertisingCacheUtil.queryAdvertisings();
		if(advertisings!=null){
			imageUrlList.clear();
			titleList.clear();
			for (int i = 0; i < advertisings.size(); i++) {
				// The cached ad's img is a whole address.
				imageUrlList.add(advertisings.get(i).img);
				titleList.add(advertisings.get(i).title);
			}
			mAdView.startImageCycle();
			mAdView.setImageResources(imageUrlList,titleList,mAdCycleViewListener);
		}
		
	}
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			Intent intent = new Intent(mActivity, VideoDemandActivity.class);
			VideoList video = new VideoList();
			// position indexes advertisings directly, so it relies on the carousel order matching
			// the order in which fullData built imageUrlList.
			video.videoid = advertisings.get(position).videoId;
			video.videoname = advertisings.get(position).title;
			intent.putExtra("video", video);
			mActivity.startActivity(intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// loading
			imageLoader.displayImage(imageURL, imageView);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These receivers were registered in onCreate; the three flag receivers went through
		// getActivity(), which is the same object as mActivity.
		mActivity.unregisterReceiver(mAdReceiver);
		mActivity.unregisterReceiver(loginReceiver);
		mActivity.unregisterReceiver(nativeReceiver);
		mActivity.unregisterReceiver(logoutReceiver);
	}

	/**
	 * 向服务器发起请求，加载数据（参数为是否需要加载更多标记）
	 */
	private void requestDataFromServer(boolean isLoading) {
		// The worker thread only posts back to the UI thread, so loadData and completeRefresh both
		// run on the main thread; completeRefresh collapses the header or footer as soon as
		// loadData returns, not when the response arrives, and isLoading does not change the
		// request.
		new Thread(){
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						loadData();
						refreshListView.completeRefresh();//收起脚布局
					}
				});
			}	
		}.start();
	}
	private ImageView iv_dot;
	private View demand_search;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.demand_search://视频搜索界面
			Intent intent = new Intent(getActivity(),DemandSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.demand_announcement://固定开播预告
			// The preference is cleared at launch, so the next initView will not restart the
			// animation; the icon itself is reset in onActivityResult.
			startActivityForResult(new Intent(getActivity(),UpcomingEventsActivity.class), REQUESTCODE);
			SharedPreferenceUtil.putBoolean("has_new_event", false);
			break;
		}
	}
	
	
	
	@Override
	public void onResponsed(Request req) {
		
		if (req.getApi() == ApiType.RECOMMEND_VIDEO) {
			VideoBean recommendvideo = (VideoBean) req.getData();
			// A missing or empty video list leaves the current rows in place instead of clearing
			// them.
			if(recommendvideo != null && recommendvideo.datas != null && recommendvideo.datas.videolist != null && recommendvideo.datas.videolist.size() > 0){
				videoListInfo.clear();
				videoListInfo.addAll(recommendvideo.datas.videolist);
				refreshListView();
			}
		}
	}

	/**
	 * 数据加载好，刷新页面
	 */
	private void refreshListView() {
			mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
	}
	/**
	 * Inner class, so it needs a fragment instance. It uses iv_dot and announcementView, which initView sets.
	 */
	public class NewEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_new_event")) {
				Log.i(TAG, "--->收到广播");
				// Same icon change as the has_new_event branch in initView, so onActivityResult
				// can later stop it through animationDrawable.
				iv_dot.setVisibility(View.VISIBLE);
				announcementView.setImageResource(R.anim.announcement_anim);
				animationDrawable = (AnimationDrawable) announcementView.getDrawable();  
				animationDrawable.start();  
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode,resultCode, data);
		// animationDrawable is non-null only after the icon has been animated, so a return with no
		// pending event leaves the icon as it is; resultCode is not checked.
		if(REQUESTCODE == requestCode){
			if(animationDrawable != null){
				iv_dot.setVisibility(View.GONE);
				animationDrawable.stop();
				announcementView.setImageResource(R.drawable.announcement_normal);
			}
		}
	}
}
