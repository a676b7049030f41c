/*
 * Runs the search page: the title-bar search field and its right-hand button start a search or
 * cancel one, and a stored keyword history is shown whenever the field is empty.
 * onClickRightLayout sends a SEARCHALL request and records the keyword in SearchHistoryCache,
 * keeping at most ten entries. onResponsed then fills six result sections (albums, videos,
 * channels, live, replays, organisations), each showing at most two rows plus a "more" button that
 * opens search/more with a type code. The searchCancelled flag and the button label are shared
 * state: they decide whether a late response is drawn. Tapping a live badge on a channel or
 * organisation row sends CHANNEL_VIDEO_REPLAY, whose response opens the player or shows a toast.
 */
package com.weltevan.cn.fragment.ui.search;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.SearchHistoryCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.SearchResultInfo;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.VideoLockDialog;
import com.weltevan.greendao.SearchHistory;

import java.util.ArrayList;

@ContentView(R.layout.fragment_search)
public class SearchFragment extends PageFragment implements View.OnClickListener, VideoLockDialog.ILockDialogListener {
	@ViewInject(R.id.nologin_layout)
	private LinearLayout noLoginLayout;
	@ViewInject(R.id.tv_unlogin_notice)
	private TextView unloginNoticeText;
	@ViewInject(R.id.yl_layout_progress_layout)
	private View progressLayout;
	//搜索历史
	@ViewInject(R.id.searchhistory_layout)
	private View searchHistoryLayout;
	@ViewInject(R.id.searchhistory_list_layout)
	private RecyclerView searchHistoryList;
	/**
	 * The adapter is recreated on every showSearchHistory call, so it always wraps the list object
	 * currently held in searchHistories.
	 */
	private MyAdapter adapter;
	/**
	 * This list is shared by the adapter, the item click and delete handlers, and the ten-entry
	 * cap in onClickRightLayout. showSearchHistory replaces it with a fresh copy from the cache
	 * each time it runs.
	 */
	private ArrayList<SearchHistory> searchHistories;
	private GridLayoutManager historyLayoutManager;

	//搜索结果各列表上的“更多”按钮
	@ViewInject(R.id.ablums_more_layout)
	private View ablumsMoreLayout;
	@ViewInject(R.id.video_more_layout)
	private View videoMoreLayout;
	@ViewInject(R.id.channel_more_layout)
	private View channelMoreLayout;
	@ViewInject(R.id.live_more_layout)
	private View liveMoreLayout;
	@ViewInject(R.id.playback_more_layout)
	private View playbackMoreLayout;
	@ViewInject(R.id.org_more_layout)
	private View orgMoreLayout;

	@ViewInject(R.id.ablums_more_text)
	private View ablumsMoreText;
	@ViewInject(R.id.video_more_text)
	private View videoMoreText;
	@ViewInject(R.id.channel_more_text)
	private View channelMoreText;
	@ViewInject(R.id.live_more_text)
	private View liveMoreText;
	@ViewInject(R.id.replay_more_text)
	private View replayMoreText;
	@ViewInject(R.id.org_more_text)
	private View orgMoreText;

	@ViewInject(R.id.ablums_list_layout)
	private LinearLayout ablumsListLayout;
	@ViewInject(R.id.video_list_layout)
	private LinearLayout videoListLayout;
	@ViewInject(R.id.channel_list_layout)
	private LinearLayout channelListLayout;
	@ViewInject(R.id.live_list_layout)
	private LinearLayout liveListLayout;
	@ViewInject(R.id.replay_list_layout)
	private LinearLayout replayListLayout;
	@ViewInject(R.id.org_list_layout)
	private LinearLayout orgListLayout;

	@ViewInject(R.id.ablums_layout)
	private View ablumsLayout;
	@ViewInject(R.id.video_layout)
	private View videoLayout;
	@ViewInject(R.id.channel_layout)
	private View channelLayout;

	@ViewInject(R.id.live_layout)
	private View liveLayout;
	@ViewInject(R.id.playback_layout)
	private View playbackLayout;
	@ViewInject(R.id.org_layout)
	private View orgLayout;

	@ViewInject(R.id.scroll_search_history)
	private ScrollView searchHistoryScroll;
	/**
	 * Set only while the right button reads as cancel and is pressed. onResponsed checks it so
	 * that a response arriving after a cancel is not drawn. It stays true until the next press of
	 * the right button resets it.
	 */
	private boolean searchCancelled=false;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		searchHistories = new ArrayList<>();
		setRightText("搜索");
		setRightTextColor();
		getSearchEt().setHint("搜索视频、专辑、频道、机构");
		setTitleBarBackground(R.drawable.titlebar_bg_white);
		setTitlebarSearchLayoutVisibility(View.VISIBLE);
		setLeftImageResource(R.drawable.back_black);
		getSearchEt().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires whenever the field becomes empty, whether the user deleted the text or a
				// handler called setText(""). It switches back from results to history and resets
				// the button label, so the next press starts a new search instead of cancelling.
				if (TextUtils.isEmpty(s)) {
					showSearchHistory();
					searchHistoryList.setVisibility(View.VISIBLE);
					searchHistoryScroll.setVisibility(View.GONE);
					noLoginLayout.setVisibility(View.GONE);
					setRightText("搜索");
					showSearchHistory();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		showSearchHistory();
	}

	/**
	 * Reloads the whole history from the cache and rebuilds the layout manager and adapter. With
	 * no entries only the list is hidden. If the cache returns null, neither branch runs and the
	 * previous visibility stays.
	 */
	private void showSearchHistory() {
		searchHistories=new ArrayList<>();
		searchHistories = SearchHistoryCache.getAllSearchHistorys(searchHistories);
		if (null != searchHistories && 0 != searchHistories.size()) {
			searchHistoryLayout.setVisibility(View.VISIBLE);
			// A one-span grid lays the rows out as a single column. onMeasure is overridden so the
			// list's height covers every entry, not just the visible ones.
			historyLayoutManager = new GridLayoutManager(getAttachedActivity(), 1)  {
				@Override
				public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
					super.onMeasure(recycler, state, widthSpec, heightSpec);
					// Guards getViewForPosition(0), which needs at least one item, also in the
					// layout state, which is still empty on the first measure after setAdapter.
					if (searchHistories.size() != 0 && state.getItemCount() != 0) {
						View v = recycler.getViewForPosition(0);
						if (v != null) {
							measureChild(v, widthSpec, heightSpec);
							int measuredWidth = View.MeasureSpec.getSize(widthSpec);
							// The height is the first row's height times the entry count, which
							// assumes all rows are equally tall. Example: 4 entries with a 50px
							// first row give a 200px list; the width is taken straight from the
							// parent's spec.
							int measuredHeight = v.getMeasuredHeight()*searchHistories.size();
							Log.e("TAG", "onMeasure: "+ getSpanCount() );
							setMeasuredDimension(measuredWidth, measuredHeight);
						}
					}
				}
			};
			searchHistoryList.setLayoutManager(historyLayoutManager);
			adapter = new MyAdapter(attachedActivity, searchHistories);
			searchHistoryList.setAdapter(adapter);
			adapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// A tapped entry is put into the field and goes through the same path as the
					// right button. Because that path reads the button label, a tap while a search
					// is pending acts as a cancel instead.
					getSearchEt().setText(searchHistories.get(position).getKeyword());
					onClickRightLayout(getSearchEt());
					searchHistoryLayout.setVisibility(View.GONE);
				}
			});
		}else if (searchHistories!=null&&searchHistories.size()==0){
			searchHistoryList.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClickRightLayout(View v) {
		searchCancelled=false;
		if (!"".equals(getSearchEt().getText().toString().trim())) {
			if ("取消".equals(getRightText())) {
				searchCancelled = true;
			}
			if (!searchCancelled) {
				setRightText("取消");
				searchHistoryLayout.setVisibility(View.GONE);
				// The untrimmed text is sent and stored, so "  abc " and "abc" are kept as
				// different keywords even though the emptiness check above trims.
				String keyword = getSearchEt().getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					RequestParams params = new RequestParams();
					params.put("name", keyword);
					params.put("versionCode", RndApplication.getInstance().getVersionCode());
					// The audit flag is added only when an app key is present.
					if (!TextUtils.isEmpty(RndApplication.appKey)) {
						params.put("auditflag", RndApplication.appKey);
					}
					execApi(ApiType.SEARCHALL, params);
					progressLayout.setVisibility(View.VISIBLE);
					if (searchHistories!=null) {
						//查找数据库中有没有关键字
						SearchHistory searchHistory = SearchHistoryCache.getSearchHistory(keyword);
						if (null == searchHistory) {
							//数据库中没有该搜索关键字
							//判断搜索历史缓存列表是否达到10个，如果达到则删除列表中最后一个
							if (searchHistories.size() >= 10) {
								//进行删除
								SearchHistoryCache.removeSearchHistory(searchHistories.get(searchHistories.size() - 1));
							}
							SearchHistoryCache.saveSearchHistory(keyword, System.currentTimeMillis(), 1);
						} else {
							//数据库中有搜索历史，进行使用次数加一，更新最近一次使用时间更新
							SearchHistoryCache.updateSearchHistory(keyword, System.currentTimeMillis(), searchHistory.getCount() + 1L);
						}
						// Reloading rebuilds the adapter from the updated cache. The layout is
						// hidden again straight after because showSearchHistory makes it visible
						// when entries exist.
						showSearchHistory();
						searchHistoryLayout.setVisibility(View.GONE);
					}
				}
				searchCancelled=false;
			} else {
				setRightText("搜索");
				if(searchHistories.size()!=0) {
					searchHistoryLayout.setVisibility(View.VISIBLE);
				}
				searchHistoryScroll.setVisibility(View.GONE);
				noLoginLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
			}
		}
	}
	@Event(R.id.nologin_layout)
	private void onClickCleanSearchHistory(View view){
		if (searchHistories !=null&& searchHistories.size()!=0) {
			getSearchEt().setText("");
			SearchHistoryCache.clearSearchHistory();
			searchHistories.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Event(R.id.ablums_more_layout)
	private void onClickAblums(View view){
		Bundle bundle=new Bundle();
		bundle.putInt("type",1);
		bundle.putString("condition",getSearchEt().getText().toString());
		openPage("search/more",bundle, Anims.NONE);
	}
	@Event(R.id.video_more_layout)
	private void onClickVideo(View view){
		Bundle bundle=new Bundle();
		bundle.putInt("type",2);
		bundle.putString("condition",getSearchEt().getText().toString());
		openPage("search/more",bundle, Anims.NONE);
	}
	@Event(R.id.channel_more_layout)
	private void onClickChannel(View view){
		Bundle bundle=new Bundle();
		bundle.putInt("type",3);
		bundle.putString("condition",getSearchEt().getText().toString());
		openPage("search/more",bundle, Anims.NONE);

	}

	@Event(R.id.live_more_layout)
	private void onClickLive(View view) {
		Bundle bundle=new Bundle();
		bundle.putInt("type",4);
		bundle.putString("condition",getSearchEt().getText().toString());
		openPage("search/more",bundle, Anims.NONE);

	}

	@Event(R.id.playback_more_layout)
	private void onClickPlayback(View view){
		Bundle bundle=new Bundle();
		bundle.putInt("type",5);
		bundle.putString("condition",getSearchEt().getText().toString());
		openPage("search/more",bundle, Anims.NONE);

	}
	@Event(R.id.org_more_layout)
	private void onClickOrg(View view){
		Bundle bundle=new Bundle();
		bundle.putInt("type",6);
		bundle.putString("condition",getSearchEt().getText().toString());
		openPage("search/more",bundle, Anims.NONE);

	}
	/**
	 * Adapter for the keyword history rows. It reads keywords from the fragment's searchHistories
	 * list by position.
	 */
	class MyAdapter extends AbsRecyclerAdapter<SearchHistory> {
		public MyAdapter(Context mContext, ArrayList<SearchHistory> mDataSet) {
			super(mContext, mDataSet, R.layout.search_history_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
			return new ItemHolder(itemView, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder holder, final SearchHistory data, final int position, int realPosition) {
			ItemHolder itemHolder = (ItemHolder) holder;
			itemHolder.keywordText.setText(searchHistories.get(position).getKeyword());
			// The delete listener captures the bind-time position. notifyDataSetChanged rebinds
			// every row after a removal, so each later click sees a current position. Example:
			// deleting row 1 of 3 makes the former row 2 rebind as row 1.
			itemHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (searchHistories!=null&&searchHistories.size()!=0){
						SearchHistoryCache.removeSearchHistory(searchHistories.get(position));
						searchHistories.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		/**
		 * Keeps the keyword text and the delete area of one history row so binding need not look
		 * them up again.
		 */
		class ItemHolder extends AbsViewHolder {
			TextView keywordText;
			RelativeLayout deleteLayout;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				keywordText = (TextView) itemView.findViewById(R.id.search_history_tv);
				deleteLayout = (RelativeLayout) itemView.findViewById(R.id.search_history_item_img);
			}
		}
	}

	@Override
	public void pwdCorrect(VideoInfo videoInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("videoid",videoInfo.id);
		if("3".equals(videoInfo.type)){
			bundle.putSerializable("videoInfo", videoInfo);
			openPage("video/replay", bundle, Anims.DEFAULT);
		}else{
			openPage("video",bundle,Anims.DEFAULT);
		}

	}
	@Override
	public void onResponsed(Request req) {
		super.onResponsed(req);
		setRightText("搜索");
		// After a cancel only the progress view is hidden. The results scroll stays hidden as the
		// cancel branch left it.
		if (req.getApi().equals(ApiType.SEARCHALL)){
			//获取搜索内容返回
			progressLayout.setVisibility(View.GONE);
			//判断一下是否取消搜索，没有取消则显示搜索内容，取消则不显示搜索内容
			if(!searchCancelled) {
				searchHistoryScroll.setVisibility(View.VISIBLE);
				SearchResultInfo response = (SearchResultInfo) req.getData();
				if (response != null && response.datas != null) {
					noLoginLayout.setVisibility(View.GONE);
					// Each init method shows or hides its own section, so every section reflects
					// this response and none keep rows from an earlier search.
					initLiveList(response);
					initReplayList(response);
					initAlbumsList(response);
					initVideoList(response);
					initChannelList(response);
					initOrgList(response);
					// Only null lists count here. A response whose lists are all empty but
					// non-null hides every section without showing the no-result notice.
					if (response.datas.channelList == null && response.datas.albumList == null && response.datas.videoList == null &&
							response.datas.liveList == null && response.datas.playBackList == null && response.datas.channelTwoList == null) {
						ToastUtil.show(getAttachedActivity(), "没有搜索到‘" + getSearchEt().getText().toString() + "’相关的结果", 0);
						unloginNoticeText.setText("很抱歉，没有搜索到相关结果");
						noLoginLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// A missing body or missing datas hides all six sections explicitly, because
					// no init method ran to do it.
					ablumsLayout.setVisibility(View.GONE);
					videoLayout.setVisibility(View.GONE);
					channelLayout.setVisibility(View.GONE);
					liveLayout.setVisibility(View.GONE);
					playbackLayout.setVisibility(View.GONE);
					orgLayout.setVisibility(View.GONE);
					ToastUtil.show(getAttachedActivity(), "没有搜索到‘" + getSearchEt().getText().toString() + "’相关的结果", 0);
					unloginNoticeText.setText("很抱歉，没有搜索到相关结果");
					noLoginLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if(req.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)){
			// The player opens only when both the channel and its live entry came back. The live
			// id is passed with isPlaying set; otherwise a toast says the live stream has ended.
			VideoReplay videoPeplay = (VideoReplay)req.getData();
			if(videoPeplay.datas.channel != null && videoPeplay.datas.live != null){
				Bundle bundle = new Bundle();
				bundle.putString("videoid",videoPeplay.datas.live.id);
				bundle.putString("deviceId", DeviceUtils.getDeviceId());
				bundle.putBoolean("isPlaying",true);
				openPage("video", bundle, Anims.DEFAULT);
			}else{
				ToastUtil.showLong(getAttachedActivity(),"该直播已经结束!");
			}
		}
	}

	/**
	 * The six init methods share one pattern: show the section, drop old rows, add at most two
	 * rows, and show and enable "more" only when there are more than two. Example: 5 entries give
	 * 2 rows with more shown; 2 entries give 2 rows with more hidden.
	 */
	private void initOrgList(SearchResultInfo response) {
		if (response.datas.channelTwoList!=null&&!response.datas.channelTwoList.isEmpty()){
			orgLayout.setVisibility(View.VISIBLE);
			orgListLayout.removeAllViews();
			int size=0;
			if(response.datas.channelTwoList.size()>2){
				size=2;
			}else{
				size=response.datas.channelTwoList.size();
			}
			if(response.datas.channelTwoList.size()>2){
				orgMoreText.setVisibility(View.VISIBLE);
				orgMoreLayout.setClickable(true);
			}else{
				orgMoreText.setVisibility(View.GONE);
				orgMoreLayout.setClickable(false);
			}
			for (int i=0;i<size;i++){
				final ChannelInfo item =response.datas.channelTwoList.get(i);
				View channelItem=View.inflate(getAttachedActivity(),R.layout.search_result_orgnisation_item,null);
				LinearLayout living_btn_layout2= (LinearLayout) channelItem.findViewById(R.id.living_btn_layout2);
				ImageView living_channel_iv2= (ImageView) channelItem.findViewById(R.id.living_channel_iv2);
				// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or
				// not the organisation is live.
				if("1".equals(item.isLive)){
					living_btn_layout2.setVisibility(View.VISIBLE);
				}else{
					living_btn_layout2.setVisibility(View.INVISIBLE);
				}
				// The ChannelInfo is attached as a tag because the shared onClick has no other way
				// to know which row was tapped.
				living_btn_layout2.setTag(item);
				living_btn_layout2.setOnClickListener(this);
				living_channel_iv2.setTag(item);
				living_channel_iv2.setOnClickListener(this);
				living_channel_iv2.setBackgroundResource(R.drawable.living_animation);
				// The animation is started from a posted Runnable so it runs later from the view's
				// message queue, after the row has been added to the list.
				final AnimationDrawable livingAnimation = (AnimationDrawable)living_channel_iv2.getBackground();
				living_channel_iv2.post(new Runnable() {
					@Override
					public void run() {
						livingAnimation.start();
					}
				});
				TextView org_count_tv= (TextView) channelItem.findViewById(R.id.org_count_tv);
				org_count_tv.setText("所有专辑:"+item.playCount);
				TextView org_name_tv= (TextView) channelItem.findViewById(R.id.org_name_tv);
				if(TextUtils.isEmpty(item.masterName)){
					org_name_tv.setText("");
				}else{
					org_name_tv.setText(item.masterName);
				}
				TextView fans_count_tv= (TextView) channelItem.findViewById(R.id.fans_tv);
				fans_count_tv.setText("粉丝"+item.fansNum+"    热度"+item.human);
				// A tap on the row body opens the organisation home page. A tap on the badge goes
				// to onClick instead, because the badge has its own listener.
				channelItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("orgid", item.id);
						bundle.putString("deviceId", DeviceUtils.getDeviceId());
						openPage("org/home", bundle, Anims.DEFAULT,true);
					}
				});
				orgListLayout.addView(channelItem);
			}
		}else{
			orgLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Channel results follow the same two-row pattern. Each row also gets an avatar, up to three
	 * tags, the organisation name and a live badge wired like the organisation one.
	 */
	private void initChannelList(SearchResultInfo response) {
		if(response.datas.channelList!=null && !response.datas.channelList.isEmpty()){
			channelLayout.setVisibility(View.VISIBLE);
			channelListLayout.removeAllViews();
			int size=0;
			if(response.datas.channelList.size()>2){
				size=2;
			}else{
				size=response.datas.channelList.size();
			}
			if(response.datas.channelList.size()>2){
				channelMoreText.setVisibility(View.VISIBLE);
				channelMoreLayout.setClickable(true);
			}else{
				channelMoreText.setVisibility(View.GONE);
				channelMoreLayout.setClickable(false);
			}
			for (int i=0;i<size;i++){
				final ChannelInfo item = response.datas.channelList.get(i);
				View channelItem=View.inflate(getAttachedActivity(),R.layout.search_result_channel_item,null);
				LinearLayout living_btn_layout= (LinearLayout) channelItem.findViewById(R.id.living_btn_layout);
				ImageView living_channel_iv= (ImageView) channelItem.findViewById(R.id.living_channel_iv);
				if("1".equals(item.isLive)){
					living_btn_layout.setVisibility(View.VISIBLE);
				}else{
					living_btn_layout.setVisibility(View.INVISIBLE);
				}
				living_btn_layout.setTag(item);
				living_btn_layout.setOnClickListener(this);
				living_channel_iv.setTag(item);
				living_channel_iv.setOnClickListener(this);
				living_channel_iv.setBackgroundResource(R.drawable.living_animation);
				final AnimationDrawable livingAnimation = (AnimationDrawable)living_channel_iv.getBackground();
				living_channel_iv.post(new Runnable() {
					@Override
					public void run() {
						livingAnimation.start();
					}
				});
				ImageView channel_head_iv= (ImageView) channelItem.findViewById(R.id.channel_head_iv);
				ImageLoader.getInstance().displayImage(item.img,channel_head_iv);
				TextView channel_name_tv= (TextView) channelItem.findViewById(R.id.channel_name_tv);
				channel_name_tv.setText(item.masterName);
				TextView channel_lable_1= (TextView) channelItem.findViewById(R.id.channel_lable_1);
				// An empty tag hides its label entirely, so the remaining tags close up.
				if(!TextUtils.isEmpty(item.tag1)){
					channel_lable_1.setText(item.tag1);
				}else{
					channel_lable_1.setVisibility(View.GONE);
				}
				TextView channel_lable_2= (TextView) channelItem.findViewById(R.id.channel_lable_2);
				if(!TextUtils.isEmpty(item.tag2)){
					channel_lable_2.setText(item.tag2);
				}else{
					channel_lable_2.setVisibility(View.GONE);
				}
				TextView channel_lable_3= (TextView) channelItem.findViewById(R.id.channel_lable_3);
				if(!TextUtils.isEmpty(item.tag3)){
					channel_lable_3.setText(item.tag3);
				}else{
					channel_lable_3.setVisibility(View.GONE);
				}
				TextView org_name_tv= (TextView) channelItem.findViewById(R.id.org_name_tv);
				// The "机构:" prefix is added only when a name exists, so an empty name leaves a
				// blank line without a dangling label.
				if(TextUtils.isEmpty(item.mechanismName)){
					org_name_tv.setText("");
				}else{
					org_name_tv.setText("机构:"+item.mechanismName);
				}
				TextView fans_count_tv= (TextView) channelItem.findViewById(R.id.fans_count_tv);
				fans_count_tv.setText("粉丝"+item.fansNum+"    热度"+item.human);
				channelItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("channelId",item.id);
						openPage("channel/home",bundle,Anims.DEFAULT,true);
					}
				});
				channelListLayout.addView(channelItem);
			}
		}else{
			channelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Video results follow the two-row pattern. A locked video opens the password dialog instead
	 * of the player, and the dialog reports success through pwdCorrect.
	 */
	private void initVideoList(SearchResultInfo response) {
		if (response.datas.videoList!=null&&!response.datas.videoList.isEmpty()){
			videoLayout.setVisibility(View.VISIBLE);
			videoListLayout.removeAllViews();
			int size=0;
			if(response.datas.videoList.size()>2){
				size=2;
			}else{
				size=response.datas.videoList.size();
			}
			if(response.datas.videoList.size()>2){
				videoMoreText.setVisibility(View.VISIBLE);
				videoMoreLayout.setClickable(true);
			}else{
				videoMoreText.setVisibility(View.GONE);
				videoMoreLayout.setClickable(false);
			}
			for(int i=0;i<size;i++){
				final VideoInfo item=response.datas.videoList.get(i);
				View videoItem=View.inflate(getAttachedActivity(),R.layout.search_result_video_item,null);
				ImageView video_iv= (ImageView) videoItem.findViewById(R.id.video_iv);
				ImageView lock_iv= (ImageView) videoItem.findViewById(R.id.lock_iv);
				ImageView video_lock_bg_iv= (ImageView) videoItem.findViewById(R.id.video_lock_bg_iv);
				ImageLoader.getInstance().displayImage(item.imgUrl,video_iv);
				TextView video_name_tv= (TextView) videoItem.findViewById(R.id.video_name_tv);
				video_name_tv.setText(item.videoName);
				TextView video_org_name_tv= (TextView) videoItem.findViewById(R.id.video_org_name_tv);
				if(TextUtils.isEmpty(item.albumName)){
					video_org_name_tv.setText("");
				}else{
					video_org_name_tv.setText("专辑:"+item.albumName);
				}
				TextView video_play_count_tv= (TextView) videoItem.findViewById(R.id.video_play_count_tv);
				video_play_count_tv.setText(item.playCount);
				videoItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isLock is read when tapped, from the item captured at build time.
						if ("1".equals(item.isLock)) {
							VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(),item,SearchFragment.this);
							dialog.show();
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("videoid", item.id);
							openPage("video", bundle, Anims.DEFAULT);

						}
					}
				});
				// The lock icon marks locked videos. The lock background view is hidden in both
				// cases.
				if ("1".equals(item.isLock)) {
					lock_iv.setVisibility(View.VISIBLE);
					video_lock_bg_iv.setVisibility(View.GONE);
				} else {
					lock_iv.setVisibility(View.GONE);
					video_lock_bg_iv.setVisibility(View.GONE);
				}
				videoListLayout.addView(videoItem);
			}
		}else{
			videoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Album results follow the two-row pattern. The master name's label depends on mstType, and
	 * tapping a row passes the whole Album to the video page.
	 */
	private void initAlbumsList(SearchResultInfo response) {
		if (response.datas.albumList!=null && !response.datas.albumList.isEmpty()){
			ablumsLayout.setVisibility(View.VISIBLE);
			ablumsListLayout.removeAllViews();
			int size=0;
			if(response.datas.albumList.size()>2){
				size=2;
			}else{
				size=response.datas.albumList.size();
			}
			if(response.datas.albumList.size()>2){
				ablumsMoreText.setVisibility(View.VISIBLE);
				ablumsMoreLayout.setClickable(true);
			}else{
				ablumsMoreText.setVisibility(View.GONE);
				ablumsMoreLayout.setClickable(false);
			}
			for (int i=0;i<size;i++){
				final Album item=response.datas.albumList.get(i);
				View ablumsItem=View.inflate(getAttachedActivity(),R.layout.search_result_ablums_item,null);
				ImageView ablums_img= (ImageView) ablumsItem.findViewById(R.id.ablums_img);
				ImageLoader.getInstance().displayImage(item.img,ablums_img);
				TextView ablums_name_tv= (TextView) ablumsItem.findViewById(R.id.ablums_name_tv);
				ablums_name_tv.setText(item.name);
				TextView category_name_tv=(TextView)ablumsItem.findViewById(R.id.category_name_tv);
				if(TextUtils.isEmpty(item.className)){
					category_name_tv.setText("");
				}else{
					category_name_tv.setText("分类:"+item.className);
				}
				TextView channel_name_tv= (TextView) ablumsItem.findViewById(R.id.channel_name_tv);
				TextView org_name_tv= (TextView) ablumsItem.findViewById(R.id.org_name_tv);
				// When mstType is 1 the master name is shown as the organisation and org_name_tv
				// is left as inflated. Any other value shows it as the channel and fills
				// org_name_tv from organizationName.
				if(1==item.mstType){
					if(TextUtils.isEmpty(item.masterName)){
						channel_name_tv.setText("");
					}else{
						channel_name_tv.setText("机构:"+item.masterName);
					}
				}else{
					if(TextUtils.isEmpty(item.masterName)){
						channel_name_tv.setText("");
					}else{
						channel_name_tv.setText("频道:"+item.masterName);
					}
					if(TextUtils.isEmpty(item.organizationName)){
						org_name_tv.setText("");
					}else{
						org_name_tv.setText("机构:"+item.organizationName);
					}
				}

				TextView desc_tv= (TextView) ablumsItem.findViewById(R.id.desc_tv);
				desc_tv.setText(item.title);
				TextView play_count_tv= (TextView) ablumsItem.findViewById(R.id.play_count_tv);
				play_count_tv.setText(item.playcount);
				TextView video_count_tv= (TextView) ablumsItem.findViewById(R.id.video_count_tv);
				video_count_tv.setText(item.videocount);
				ablumsItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("album", item);
						openPage("video", bundle, Anims.DEFAULT);
					}
				});
				ablumsListLayout.addView(ablumsItem);
			}
		}else{
			ablumsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Replay results follow the two-row pattern. They use the same row layout as live results, but
	 * with a creation date, a replay icon, a play count and a duration.
	 */
	private void initReplayList(SearchResultInfo response) {
		if (response.datas.playBackList!=null&&!response.datas.playBackList.isEmpty()){
			playbackLayout.setVisibility(View.VISIBLE);
			replayListLayout.removeAllViews();
			int size=0;
			if(response.datas.playBackList.size()>2){
				size=2;
			}else{
				size=response.datas.playBackList.size();
			}
			if(response.datas.playBackList.size()>2){
				replayMoreText.setVisibility(View.VISIBLE);
				playbackMoreLayout.setClickable(true);
			}else{
				replayMoreText.setVisibility(View.GONE);
				playbackMoreLayout.setClickable(false);
			}
			for (int i=0;i<size;i++){
				final VideoInfo item=response.datas.playBackList.get(i);
				View videoItem=View.inflate(getAttachedActivity(),R.layout.video_works_list_item,null);
				ImageView lock_iv= (ImageView) videoItem.findViewById(R.id.lock_iv);
				ImageView video_lock_bg_iv= (ImageView) videoItem.findViewById(R.id.video_lock_bg_iv);
				TextView live_create_time_txt= (TextView) videoItem.findViewById(R.id.live_create_time_txt);
				// Keeps the part before the first space and turns dashes into dots. Example:
				// "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD".
				String date=item.createDate.split(" ")[0].replace("-",".");
				live_create_time_txt.setText(date);
				ImageView video_iv= (ImageView) videoItem.findViewById(R.id.video_iv);
				ImageLoader.getInstance().displayImage(item.imgUrl,video_iv);
				TextView video_name_tv= (TextView) videoItem.findViewById(R.id.video_name_tv);
				video_name_tv.setText(item.videoName);
				TextView works_title_tv= (TextView) videoItem.findViewById(R.id.works_title_tv);
				works_title_tv.setText(item.tag);
				TextView video_channel_name_tv= (TextView) videoItem.findViewById(R.id.video_channel_name_tv);
				if(TextUtils.isEmpty(item.liveMstname)){
					video_channel_name_tv.setText("");
				}else{
					video_channel_name_tv.setText(item.liveMstname);
				}
				ImageView live_back_img_iv= (ImageView) videoItem.findViewById(R.id.live_back_img_iv);
				live_back_img_iv.setBackgroundResource(R.drawable.replay_small_icon);
				TextView people_count_tv= (TextView) videoItem.findViewById(R.id.people_count_tv);
				people_count_tv.setText("人气"+item.playCount);
				ImageView people_count_icon= (ImageView) videoItem.findViewById(R.id.people_count_icon);
				people_count_icon.setBackgroundResource(R.drawable.people_online_count);
				TextView video_back_duration_tv= (TextView) videoItem.findViewById(R.id.video_back_duration_tv);
				// Utils.calculateTimeStr turns the stored duration into the displayed text.
				video_back_duration_tv.setText(Utils.calculateTimeStr(item.videoDuration));
				videoItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(item.isLock)) {
							VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), item,SearchFragment.this);
							dialog.show();
						} else {
							// Unlocked replays open the replay page. It gets the id, device id,
							// first page of 20, and the whole VideoInfo, the same way pwdCorrect
							// does for type "3".
							Bundle bundle = new Bundle();
							bundle.putString("videoid", item.id);
							bundle.putString("deviceId", DeviceUtils.getDeviceId());
							bundle.putInt("pageNo", 1);
							bundle.putInt("pageSize", 20);
							bundle.putSerializable("videoInfo", item);
							openPage("video/replay", bundle, Anims.DEFAULT);
						}
					}
				});
				if ("1".equals(item.isLock)) {
					lock_iv.setVisibility(View.VISIBLE);
					video_lock_bg_iv.setVisibility(View.GONE);
				} else {
					lock_iv.setVisibility(View.GONE);
					video_lock_bg_iv.setVisibility(View.GONE);
				}
				replayListLayout.addView(videoItem);
			}
		}else{
			playbackLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Live results reuse the replay row layout with a live icon and the online count. The duration
	 * text and icon are hidden because a running stream has none.
	 */
	private void initLiveList(SearchResultInfo response) {
		if (response.datas.liveList!=null&&!response.datas.liveList.isEmpty()){
			liveLayout.setVisibility(View.VISIBLE);
			liveListLayout.removeAllViews();
			int size=0;
			if(response.datas.liveList.size()>2){
				size=2;
			}else{
				size=response.datas.liveList.size();
			}
			if(response.datas.liveList.size()>2){
				liveMoreText.setVisibility(View.VISIBLE);
				liveMoreLayout.setClickable(true);
			}else{
				liveMoreText.setVisibility(View.GONE);
				liveMoreLayout.setClickable(false);
			}
			for (int i=0;i<size;i++){
				final VideoInfo item=response.datas.liveList.get(i);
				View videoItem=View.inflate(getAttachedActivity(),R.layout.video_works_list_item,null);
				ImageView lock_iv= (ImageView) videoItem.findViewById(R.id.lock_iv);
				ImageView video_lock_bg_iv= (ImageView) videoItem.findViewById(R.id.video_lock_bg_iv);
				ImageView video_iv= (ImageView) videoItem.findViewById(R.id.video_iv);
				ImageLoader.getInstance().displayImage(item.imgUrl,video_iv);
				TextView video_name_tv= (TextView) videoItem.findViewById(R.id.video_name_tv);
				video_name_tv.setText(item.videoName);
				TextView works_title_tv= (TextView) videoItem.findViewById(R.id.works_title_tv);
				works_title_tv.setText(item.tag);
				TextView video_channel_name_tv= (TextView) videoItem.findViewById(R.id.video_channel_name_tv);
				if(TextUtils.isEmpty(item.liveMstname)){
					video_channel_name_tv.setText("");
				}else{
					video_channel_name_tv.setText(item.liveMstname);
				}
				ImageView live_back_img_iv= (ImageView) videoItem.findViewById(R.id.live_back_img_iv);
				live_back_img_iv.setBackgroundResource(R.drawable.live_small_icon);
				TextView people_count_tv= (TextView) videoItem.findViewById(R.id.people_count_tv);
				people_count_tv.setText(item.onlineCount);
				ImageView people_count_icon= (ImageView) videoItem.findViewById(R.id.people_count_icon);
				people_count_icon.setBackgroundResource(R.drawable.people_online_count);
				TextView video_back_duration_tv= (TextView) videoItem.findViewById(R.id.video_back_duration_tv);
				video_back_duration_tv.setVisibility(View.GONE);
				ImageView video_back_duration_icon= (ImageView) videoItem.findViewById(R.id.video_back_duration_icon);
				video_back_duration_icon.setVisibility(View.GONE);
				videoItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("1".equals(item.isLock)) {
							VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), item,SearchFragment.this);
							dialog.show();
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("videoid", item.id);
							bundle.putString("deviceId", DeviceUtils.getDeviceId());
							// isPlaying tells the video page the stream is live, as in the
							// channel-replay response path.
							bundle.putBoolean("isPlaying", true);
							openPage("video", bundle, Anims.DEFAULT);
						}
					}
				});
				if ("1".equals(item.isLock)) {
					lock_iv.setVisibility(View.VISIBLE);
					video_lock_bg_iv.setVisibility(View.GONE);
				} else {
					lock_iv.setVisibility(View.GONE);
					video_lock_bg_iv.setVisibility(View.GONE);
				}
				liveListLayout.addView(videoItem);
			}
		}else{
			liveLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.living_btn_layout||v.getId()==R.id.living_channel_iv) {
			ChannelInfo data = (ChannelInfo) v.getTag();
			if (data != null) {
			    RequestParams params = new RequestParams();
			    params.put("channelId", data.id);
			    params.put("deviceId", DeviceUtils.getDeviceId());
				if (KvCache.getUser() != null) {
					params.put("userId", KvCache.getUser().userid);
				}
			    execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
			}
		}else if (v.getId() == R.id.living_btn_layout2||v.getId()==R.id.living_channel_iv2) {
			ChannelInfo data = (ChannelInfo) v.getTag();
			if (data != null) {
			    RequestParams params = new RequestParams();
			    params.put("channelId", data.id);
			    params.put("deviceId", DeviceUtils.getDeviceId());
				if (KvCache.getUser() != null) {
					params.put("userId", KvCache.getUser().userid);
				}
			    execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
			}
		}
	}
}
