/*
 * Builds the home recommend screen as a header above an empty paged list: a top ad carousel plus
 * five sections of albums, channels and videos, all filled from one HOME_RECOMMEND reply.
 * onRequestList supplies the parameters for the list request named by getApi, and each call also
 * fires HOME_TITLE and AD_LIST. Every reply, including attention toggles, arrives in
 * onRequestSuccess and is told apart by its API type. Section titles and ads are first taken from
 * KvCache and replaced when replies arrive. The last recommend reply is kept, so a "change" tap
 * can redraw one section with its next page of six albums or four videos, cycling through at most
 * three pages. Item taps log an analytics event and open a page by route name.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.HomeRecommendResponse;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.HomeTitleResponse;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.ImageCycleView;
import com.weltevan.cn.widget.ImageCycleView.ImageCycleViewListener;
import com.weltevan.cn.widget.ImageCycleView.InterceptListener;
import com.weltevan.cn.widget.VideoLockDialog;
import com.weltevan.cn.widget.VideoLockDialog.ILockDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All visible content lives in the header view. The list adapter holds no items, and each section
 * container is emptied and refilled whenever new data arrives or a page counter changes.
 */
@ContentView(R.layout.fragment_home_recommend)
public class RecommendFragment extends AbsRecyclerPagingFragment implements OnClickListener, InterceptListener, ILockDialogListener{
	
	/**
	 * Section title labels. The section builders set them from homeTitleResponse entries 1 to 5,
	 * and only when that response exists.
	 */
	private TextView boutiquesTitleTv;
	private TextView hotAlbumTitleTv;
	private TextView hotChannelTitleTv;
	private TextView todayTitleTv;
	private TextView hotVideoTitleTv;
	
	/**
	 * Tap targets that advance one section's page counter and redraw only that section.
	 */
	private View boutiquesChangeLayout;
	private View hotAlbumsChangeLayout;
	private View todayVideoChangeLayout;
	private View hotVideoChangeLayout;
	private ImageCycleView topImageCycleView;
	/**
	 * Ads behind the carousel. The click listener indexes this list by carousel position, so it
	 * must be filled in the same order as imageUrls and imageTitles.
	 */
	private List<AdList.Ad> ads;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These two lists are created by cycleData, so they stay null until getHeaderView or an
	 * AD_LIST reply calls it.
	 */
	private ArrayList<String> imageUrls = null;
	private ArrayList<String> imageTitles = null;
	/**
	 * The last recommend reply whose datas was non-null. The change handlers redraw from it and do
	 * nothing while it is still null.
	 */
	private HomeRecommendResponse recommendResponse;
	/**
	 * Titles for the sections, read by index. It is restored from the cache in onViewCreated and
	 * replaced by a HOME_TITLE reply.
	 */
	private HomeTitleResponse homeTitleResponse;
	/**
	 * "More" links that open full list pages, or for channels send a broadcast.
	 */
	private View moreSelectRecommendTxt;
	private View moreRecommendAlbumsTxt;
	private View moreRecommendChannelTxt;
	private View moreTodayTxt;
	private View moreHotVideoTxt;
	
	/**
	 * Built once in getHeaderView and shared by every album and channel item view. They stay null
	 * until the header exists, so the section builders depend on getHeaderView having run first.
	 */
	RelativeLayout.LayoutParams albumItemParams;
	RelativeLayout.LayoutParams albumImageParams;
	RelativeLayout.LayoutParams albumLineParams;
	RelativeLayout.LayoutParams channelItemParams;
	

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		// Cached titles are restored before the refresh, so sections can be labelled even if the
		// recommend reply comes back before HOME_TITLE.
		String homeTile = KvCache.get("home_title");
		if(!TextUtils.isEmpty(homeTile)){
			homeTitleResponse = JSON.parseObject(homeTile, HomeTitleResponse.class);
		}
		this.onRefresh();
		this.showProgressLayout();
	}

	/**
	 * Header children are found once, when the header is inflated, and are reused by every redraw.
	 */
	private View headerView;
	private LinearLayout channelLayout;
	private GridLayout boutiquesAlbumsLayout;
	private GridLayout hotAlbumsLayout;
	private LinearLayout hotVideoLayout;
	private LinearLayout todayVideoLayout;
	private View hotChannelTitleLayout;
	private View boutiquesTitleLayout;
	private View hotAlbumsTitleLayout;
	private View hotVideoTitleLayout;
	private View todayVideoTitleLayout;
	
	
	@Override
	public View getFooterView() {
		// The page has no footer.
		return null;
	}

	@Override
	public View getHeaderView() {
		// The header is inflated only on the first call. Later calls return the same view, so the
		// view lookups and the carousel setup run once.
		if(null == headerView){
			headerView = View.inflate(getAttachedActivity(), R.layout.home_recommend_head_layout, null);
	        
			hotChannelTitleLayout = headerView.findViewById(R.id.hot_channel_title_layout);
			moreRecommendChannelTxt = headerView.findViewById(R.id.more_recommend_channel_txt);
			moreRecommendChannelTxt.setOnClickListener(this);
			
			
			hotAlbumsTitleLayout = headerView.findViewById(R.id.hot_albums_title_layout);
			moreRecommendAlbumsTxt = headerView.findViewById(R.id.more_recommend_albums_txt);
			
			boutiquesTitleLayout = headerView.findViewById(R.id.boutiques_albums_title_layout);
			moreSelectRecommendTxt = headerView.findViewById(R.id.more_select_recommend_txt);
			moreSelectRecommendTxt.setOnClickListener(this);
			moreRecommendAlbumsTxt.setOnClickListener(this);
			
			hotVideoTitleLayout = headerView.findViewById(R.id.hot_video_title_layout);
			moreHotVideoTxt = headerView.findViewById(R.id.more_hotvideo_txt);
			moreHotVideoTxt.setOnClickListener(this);
			
			todayVideoTitleLayout = headerView.findViewById(R.id.today_video_title_layout);
			moreTodayTxt = headerView.findViewById(R.id.more_today_txt);
			moreTodayTxt.setOnClickListener(this);
			
			boutiquesChangeLayout = headerView.findViewById(R.id.boutiques_recommend_channge_layout);
			boutiquesChangeLayout.setOnClickListener(this);
			hotAlbumsChangeLayout = headerView.findViewById(R.id.hot_albums_channge_layout);
			hotAlbumsChangeLayout.setOnClickListener(this);
			todayVideoChangeLayout = headerView.findViewById(R.id.today_video_channge_layout);
			todayVideoChangeLayout.setOnClickListener(this);
			hotVideoChangeLayout = headerView.findViewById(R.id.hot_video_channge_layout);
			hotVideoChangeLayout.setOnClickListener(this);
			
			channelLayout = (LinearLayout) headerView.findViewById(R.id.channel_layout);
			hotAlbumsLayout = (GridLayout) headerView.findViewById(R.id.albums_layout);
			boutiquesAlbumsLayout = (GridLayout) headerView.findViewById(R.id.boutiques_albums_layout);
			hotVideoLayout = (LinearLayout) headerView.findViewById(R.id.hot_video_layout);
			todayVideoLayout = (LinearLayout) headerView.findViewById(R.id.today_video_layout);
			
			topImageCycleView = (ImageCycleView)headerView.findViewById(R.id.home_top_lb_image);
			topImageCycleView.setOnInterceptListener(this);
			
			boutiquesTitleTv = (TextView) headerView.findViewById(R.id.title_boutiques_tv);
			hotAlbumTitleTv = (TextView) headerView.findViewById(R.id.title_hotalbum_tv);
			hotChannelTitleTv = (TextView) headerView.findViewById(R.id.title_hotchannel_tv);
			todayTitleTv = (TextView) headerView.findViewById(R.id.title_today_tv);
			hotVideoTitleTv = (TextView) headerView.findViewById(R.id.title_hotvideo_tv);
			
			// cycleData must run before fullData, because fullData appends to the lists that
			// cycleData creates.
			this.cycleData();
			this.fullData();
			
			// Example: if the screen is 1080 px and 8 dp comes to 24 px, each album item is (1080
			// - 24) / 3 = 352 px wide, and its image is 352 x 352.
			int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
			int w = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 8))/3;
			albumItemParams = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
			albumImageParams = new RelativeLayout.LayoutParams(w, w);
			// A 2 dp wide, 1 px high spacer that is placed after each album item in the grids.
			albumLineParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getAttachedActivity(), 2), 1);
			// Channel cards use a fixed size of 108 x 162 dp, whatever the screen width.
			channelItemParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getAttachedActivity(), 108), 
					DensityUtil.dip2px(getAttachedActivity(), 162));
		}
		return headerView;
	}

	@Override
	public void onDownIntercept() {
		// While the carousel holds a touch, pull-to-refresh is switched off. onUpIntercept
		// switches it back on when the touch ends.
		this.getSwipeRefreshLayout().setEnabled(false);
	}

	@Override
	public void onUpIntercept() {
		this.getSwipeRefreshLayout().setEnabled(true);
	}
	
	/**
	 * Placeholder adapter for the base class's list. It binds nothing, because all data is drawn
	 * into the header.
	 */
	public final class TempAdapter extends AbsRecyclerAdapter<String>{

		public TempAdapter(Context mContext, ArrayList<String> mDataSet) {
			super(mContext, mDataSet, R.layout.channel_videolib_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder,
				String data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			
		}
		
		class ItemHolder extends AbsViewHolder{

			public ItemHolder(View itemView,
					AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
			}
			
		}
		
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		// Each call creates a new adapter with an empty list.
		return new TempAdapter(getAttachedActivity(), new ArrayList<String>());
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		// auditflag is sent only when appKey is non-empty, and userid only when a user is cached.
		// deviceId is sent every time.
		if(!TextUtils.isEmpty(RndApplication.appKey)){
			params.put("auditflag", RndApplication.appKey);
		}
		params.put("deviceId", DeviceUtils.getDeviceId());
		if(KvCache.getUser() != null){
			params.put("userid", KvCache.getUser().userid);
		}
		// The title and ad requests are fired on every list request, so each refresh reloads them
		// alongside the recommend data. Their replies come back through onRequestSuccess.
		this.execApi(ApiType.HOME_TITLE, new RequestParams());
		this.execApi(ApiType.AD_LIST, new RequestParams());
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.HOME_RECOMMEND;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		if(req.getApi() == ApiType.HOME_RECOMMEND){
			// The maximum page is set to the current one, which caps paging at the page already
			// loaded, since all content sits in the header.
			this.setMaxPage(this.getCurrPage());
			HomeRecommendResponse response = (HomeRecommendResponse)req.getData();
			// A null reply or null datas leaves every section as it was and keeps the earlier
			// recommendResponse.
			if(null != response && response.datas != null){
				 recommendResponse = response;
				 int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
				 int w = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 4))/3;
				 // Every section is drawn at page 1, but the page counters are not reset. The next
				 // change tap therefore advances from whatever counter value the section had
				 // before.
				 this.initBoutiquesAlbum(recommendResponse, 1);
				 this.initHotAlbum(recommendResponse, 1);
				 
				 this.initHotChannel(recommendResponse);
				 
				 this.initTodayVideo(recommendResponse, 1);
				 this.initHotVideo(recommendResponse, 1);
			}
		}else if(req.getApi() == ApiType.AD_LIST){
			AdList ad = (AdList)req.getData();
	    	// A missing or empty ad list returns early, so the carousel keeps what fullData or an
	    	// earlier reply put there.
	    	if(ad == null || ad.datas == null
	    			|| ad.datas.AdvertisingNewList == null
	    			|| ad.datas.AdvertisingNewList.isEmpty()){
	    		return;
	    	}
	    	// The lists are recreated first, so ads already shown from the cache are not added a
	    	// second time.
	    	this.cycleData();
	    	// The reply is stored so that fullData can show these ads the next time a header is
	    	// built.
	    	KvCache.saveHomeAd(ad);
	    	
	    	ads = ad.datas.AdvertisingNewList;
	    	if(ads != null){
	    		for(int i = 0; i < ads.size(); i++){
	    			imageUrls.add(ads.get(i).img);
	    			imageTitles.add(ads.get(i).title);
	    		}
	            // The ratio from the reply is applied before the cycle starts and the images are
	            // set.
	            topImageCycleView.setRatio(ad.datas.wlRatio);
	            topImageCycleView.startImageCycle();
	    		topImageCycleView.setImageResources(imageUrls, imageTitles, cycleListener);
	    		topImageCycleView.setVisibility(View.VISIBLE);
	    	}
		}else if(req.getApi() == ApiType.ATTENTION_MASTER){
			Attention response = (Attention) req.getData();
			// The broadcast is sent for every attention reply, even when the reply carries no
			// data.
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
			if(response != null && response.datas != null){
				String cid = response.datas.channelId;
				String isAttention = response.datas.attentionStatus;
				// The button is matched by its plain tag, which initHotChannel set to the channel
				// id. If that channel is no longer shown, nothing is updated.
				Button button = (Button)headerView.findViewWithTag(cid);
				if(button != null){
					if("0".equals(isAttention)){
						button.setBackgroundResource(R.drawable.attention_icon_normal);
					}else if("1".equals(isAttention)){
						button.setBackgroundResource(R.drawable.btn_attention_icon);
					}
					// The status tag is updated, so the next tap on this button sends the opposite
					// option.
					button.setTag(R.id.home_attention_tag, isAttention);
				}
			}
		}else if(req.getApi() == ApiType.HOME_TITLE){
			HomeTitleResponse titleResponse = (HomeTitleResponse)req.getData();
			// Titles are kept and cached only when the list has at least six entries, so a shorter
			// reply keeps the previous titles and cache.
			if(null != titleResponse && titleResponse.datas != null && titleResponse.datas.size() > 5){
				homeTitleResponse = titleResponse;
				KvCache.put("home_title", JSON.toJSONString(homeTitleResponse));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are dispatched by id. Only the more links and change layouts registered in
		// getHeaderView reach this method.
		switch(v.getId()){
		case R.id.more_select_recommend_txt:
			openPage("hot/albums", null);
			break;
		case R.id.boutiques_recommend_channge_layout:
			this.onClickChangeBoutiques();
			break;
		case R.id.more_recommend_albums_txt:
			MobclickAgent.onEvent(getAttachedActivity(), "click26");
			openPage("home/hotalbums", null);
			break;
		case R.id.hot_albums_channge_layout:
			this.onClickChangeHotAlbum();
			break;
		case R.id.more_recommend_channel_txt:
			MobclickAgent.onEvent(getAttachedActivity(), "click19");
			// The channel "more" link sends a broadcast instead of opening a page here.
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.show.channel"));
			break;
		case R.id.today_video_channge_layout:
			this.onClickChangeTodayVide();
			break;
		case R.id.more_hotvideo_txt:
			MobclickAgent.onEvent(getAttachedActivity(), "click30");
			openPage("hot/video", null);
			break;
		case R.id.hot_video_channge_layout:
			this.onClickChangeHotVideo();
			break;
		}
	}
	
	/**
	 * Handles carousel taps and image loading. Positions are indexes into ads.
	 */
	private ImageCycleViewListener cycleListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// Example: the first image, at position 0, logs "click1".
			String id = "click"+(position+1);
    		MobclickAgent.onEvent(getAttachedActivity(), id);
			// Ad types other than "0" and "3" are logged, but they open nothing.
			if("0".equals(ads.get(position).adType)){
				Bundle bundle = new Bundle();
		    	bundle.putString("videoid", ads.get(position).videoId);
		    	openPage("video", bundle, Anims.DEFAULT);
			}else if("3".equals(ads.get(position).adType)){
				openPage("liveshow", null, Anims.DEFAULT);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			imageLoader.displayImage(imageURL, imageView);
		}

	};
	
	/**
	 * 初始化
	 */
	private void cycleData() {
        /**
	     * 图片轮播
	     */
        imageUrls = new ArrayList<String>();
        // Fresh lists are made before every fill. fullData and the AD_LIST branch append to them,
        // so without this they would hit null or add to earlier entries.
        imageTitles = new ArrayList<String>();
	}

	private void fullData() {
        // Cached ads are shown at once. If the cache returns null, the carousel stays hidden until
        // an AD_LIST reply makes it visible.
        ads = KvCache.getHomeAd();
		if(ads != null){
    		for(int i = 0; i < ads.size(); i++){
    			imageUrls.add(ads.get(i).img);
    			imageTitles.add(ads.get(i).title);
    		}
            topImageCycleView.startImageCycle();
    		topImageCycleView.setImageResources(imageUrls, imageTitles, cycleListener);
    		topImageCycleView.setVisibility(View.VISIBLE);
    	}else{
    		topImageCycleView.setVisibility(View.GONE);
    	}
	}

	@Override
	public void pwdCorrect(VideoInfo videoInfo) {
		Bundle bundle = new Bundle();
    	bundle.putString("videoid", videoInfo.id);
    	if("3".equals(videoInfo.type)){
    		bundle.putSerializable("videoInfo", videoInfo);
    		openPage("video/replay", bundle, Anims.DEFAULT);
    	}else{
			openPage("video", bundle, Anims.DEFAULT);
    	}
	}
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The current page, from 1 to 3, of the hot album section.
	 */
	private int hotAlbumPage = 1;
	
	private void onClickChangeHotAlbum(){
		if(recommendResponse == null){
			return;
		}
		// The counter cycles 1 → 2 → 3 → 1, and initHotAlbum resets it to 1 if the chosen page has
		// no items.
		this.hotAlbumPage++;
		if(this.hotAlbumPage > 3){
			this.hotAlbumPage = 1;
		}
		this.initHotAlbum(recommendResponse, hotAlbumPage);
	}
	
	/**
	 * Shows six hot albums for pageNo, taken from indexes (pageNo-1)*6 to pageNo*6. The section is
	 * hidden when the list is null or empty.
	 */
	private void initHotAlbum(HomeRecommendResponse response, int pageNo){
		ArrayList<Album> list = response.datas.hotAlbums;
		if(list == null || list.isEmpty()){
			this.hotAlbumsTitleLayout.setVisibility(View.GONE);
			this.hotAlbumsLayout.setVisibility(View.GONE);
			return;
		}
		this.hotAlbumsTitleLayout.setVisibility(View.VISIBLE);
		this.hotAlbumsLayout.setVisibility(View.VISIBLE);
		// Old item views are removed before the page is rebuilt, so pages never stack up.
		this.hotAlbumsLayout.removeAllViews();
		if(homeTitleResponse != null){
			// Entry 2 of the titles is used. This code caches a title response only when it has at
			// least six entries, so entries 1 to 5 exist for a response it stored.
			hotAlbumTitleTv.setText(homeTitleResponse.datas.get(2).title);
		}
		
		// Example: with 8 albums, page 2 covers indexes 6 to 11, and endIndex is clipped to 8,
		// giving 6 and 7.
		final int startIndex = (pageNo - 1)*6;
		int endIndex = pageNo*6;
		
		// Page 3 with 8 albums starts at 12, which is at or past the end, so the counter resets
		// and page 1 is drawn. The recursion ends because page 1 of a non-empty list always starts
		// at index 0.
		if(startIndex >= list.size()){
			this.hotAlbumPage = 1;
			this.initHotAlbum(recommendResponse, this.hotAlbumPage);
		}else{
			
			if(endIndex > list.size()){
				endIndex = list.size();
			}
			
			for(int i = startIndex; i < endIndex; i++){
				View gView = View.inflate(getAttachedActivity(), R.layout.home_albums_item, null);
				ImageView imageView = (ImageView) gView.findViewById(R.id.albums_img);
				// Each item gets the shared square image size and the one-third width computed in
				// getHeaderView.
				imageView.setLayoutParams(albumImageParams);
				gView.setLayoutParams(albumItemParams);
				this.hotAlbumsLayout.addView(gView);
				
				View lineView = new View(getAttachedActivity());
				lineView.setLayoutParams(albumLineParams);
				final Album info = list.get(i);
				ImageView albums_img = (ImageView) gView.findViewById(R.id.albums_img);
				ImageLoader.getInstance().displayImage(info.img, albums_img);
				TextView albums_name_tv = (TextView) gView.findViewById(R.id.albums_name_tv);
				albums_name_tv.setText(info.name);
				TextView player_count_tv = (TextView) gView.findViewById(R.id.player_count_tv);
				player_count_tv.setText(info.playcount);
				TextView video_count_tv = (TextView) gView.findViewById(R.id.video_count_tv);
				video_count_tv.setText(info.videocount);
				TextView albums_title_tv = (TextView) gView.findViewById(R.id.albums_title_tv);
				albums_title_tv.setText(info.title);
				View line = gView.findViewById(R.id.line);
				// The item's own divider is hidden for the second group of three on each page,
				// that is page positions 3 to 5.
				if(i%6>=3){
					line.setVisibility(View.GONE);
				}
				final int position = i;
				OnClickListener gClick = new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The event id uses the absolute list index. Example: index 7 logs
						// "click27".
						String id = "click" + (20 + position);
						MobclickAgent.onEvent(getAttachedActivity(), id);
						Bundle bundle = new Bundle();
						bundle.putSerializable("album", info);
						openPage("video", bundle, Anims.DEFAULT);
						
					}
					
				};
				gView.setOnClickListener(gClick);
				// A spacer view follows each item, so the grid's children alternate between item
				// and spacer.
				this.hotAlbumsLayout.addView(lineView);
			}
		}
		
	}
	
	/**
	 * The current page, from 1 to 3, of the boutique album section.
	 */
	private int boutiquesPage = 1;
	
	private void onClickChangeBoutiques(){
		if(recommendResponse == null){
			return;
		}
		this.boutiquesPage++;
		if(this.boutiquesPage > 3){
			this.boutiquesPage = 1;
		}
		this.initBoutiquesAlbum(recommendResponse, this.boutiquesPage);
	}
	
	/**
	 * Draws albumBoutiques the same way as initHotAlbum: six per page, the same item layout and
	 * spacers, and title entry 1.
	 */
	private void initBoutiquesAlbum(HomeRecommendResponse response, int pageNo){
		ArrayList<Album> list = response.datas.albumBoutiques;
		if(list == null || list.isEmpty()){
			this.boutiquesTitleLayout.setVisibility(View.GONE);
			this.boutiquesAlbumsLayout.setVisibility(View.GONE);
			return;
		}
		this.boutiquesTitleLayout.setVisibility(View.VISIBLE);
		this.boutiquesAlbumsLayout.setVisibility(View.VISIBLE);
		this.boutiquesAlbumsLayout.removeAllViews();
		if(homeTitleResponse != null){
			boutiquesTitleTv.setText(homeTitleResponse.datas.get(1).title);
		}
		
		final int startIndex = (pageNo - 1)*6;
		int endIndex = pageNo*6;
		
		// Past-the-end pages fall back to page 1, as in initHotAlbum.
		if(startIndex >= list.size()){
			this.boutiquesPage = 1;
			this.initBoutiquesAlbum(recommendResponse, this.boutiquesPage);
		}else{
			if(endIndex > list.size()){
				endIndex = list.size();
			}
			
			for(int i = startIndex; i < endIndex; i++){
				View gView = View.inflate(getAttachedActivity(), R.layout.home_albums_item, null);
				ImageView imageView = (ImageView) gView.findViewById(R.id.albums_img);
				imageView.setLayoutParams(albumImageParams);
				gView.setLayoutParams(albumItemParams);
				this.boutiquesAlbumsLayout.addView(gView);
				
				View lineView = new View(getAttachedActivity());
				lineView.setLayoutParams(albumLineParams);
				
				final Album info = list.get(i);
				ImageView albums_img = (ImageView) gView.findViewById(R.id.albums_img);
				ImageLoader.getInstance().displayImage(info.img, albums_img);
				TextView albums_name_tv = (TextView) gView.findViewById(R.id.albums_name_tv);
				albums_name_tv.setText(info.name);
				TextView player_count_tv = (TextView) gView.findViewById(R.id.player_count_tv);
				player_count_tv.setText(info.playcount);
				TextView video_count_tv = (TextView) gView.findViewById(R.id.video_count_tv);
				video_count_tv.setText(info.videocount);
				TextView albums_title_tv = (TextView) gView.findViewById(R.id.albums_title_tv);
				albums_title_tv.setText(info.title);
				View line = gView.findViewById(R.id.line);
				if(i%6>=3){
					line.setVisibility(View.GONE);
				}
				final int position = i;
				OnClickListener gClick = new OnClickListener(){

					@Override
					public void onClick(View v) {
						// This uses the same "click" + (20 + index) ids as the hot album section.
						String id = "click" + (20 + position);
						MobclickAgent.onEvent(getAttachedActivity(), id);
						Bundle bundle = new Bundle();
						bundle.putSerializable("album", info);
						openPage("video", bundle, Anims.DEFAULT);
						
					}
					
				};
				gView.setOnClickListener(gClick);
				this.boutiquesAlbumsLayout.addView(lineView);
			}
		}
	}
	
	/**
	 * Shows every hot channel at once, with no paging, as fixed-size cards with a follow button.
	 * The section is hidden when the list is null or empty.
	 */
	private void initHotChannel(HomeRecommendResponse response){
		if(response.datas.hotChannel == null || response.datas.hotChannel.isEmpty()){
			this.hotChannelTitleLayout.setVisibility(View.GONE);
			this.channelLayout.setVisibility(View.GONE);
			return;
		}
		this.hotChannelTitleLayout.setVisibility(View.VISIBLE);
		this.channelLayout.setVisibility(View.VISIBLE);
		this.channelLayout.removeAllViews();
		
		if(homeTitleResponse != null){
			// The channel section uses title entry 3.
			hotChannelTitleTv.setText(homeTitleResponse.datas.get(3).title);
		}
		
		for(int i = 0; i < response.datas.hotChannel.size(); i++){
			final ChannelInfo info = response.datas.hotChannel.get(i);
			View gView = View.inflate(getAttachedActivity(), R.layout.home_channel_item, null);
			gView.setLayoutParams(channelItemParams);
			this.channelLayout.addView(gView);
			ImageView ch_header_iv = (ImageView) gView.findViewById(R.id.ch_header_iv);
			ImageLoader.getInstance().displayImage(info.img, ch_header_iv);
			TextView channel_name_tv = (TextView) gView.findViewById(R.id.channel_name_tv);
			channel_name_tv.setText(info.masterName);
			Button ch_attention_btn = (Button) gView.findViewById(R.id.ch_attention_btn);
			// Status values other than "0" and "1" leave the button's layout background unchanged.
			if("0".equals(info.isResultAttention)){
				ch_attention_btn.setBackgroundResource(R.drawable.attention_icon_normal);
			}else if("1".equals(info.isResultAttention)){
				ch_attention_btn.setBackgroundResource(R.drawable.btn_attention_icon);
			}
			ch_attention_btn.setOnClickListener(new Button.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // The current status is read from the tag at tap time. An ATTENTION_MASTER
	                // reply may have changed it since the card was built.
	                Object attentionTag = v.getTag(R.id.home_attention_tag);
	                String isResultAttention = attentionTag == null ? null : attentionTag.toString();// 1-已关注，0-可关注
	                RequestParams params = new RequestParams();
	                params.put("channelId", info.id);
	                params.put("deviceId", DeviceUtils.getDeviceId());
	                if(KvCache.getUser() != null){
	                	params.put("userId", KvCache.getUser().userid);
	                }
	                // A status of "0" sends option "1". A status of "1" or null sends "0".
	                params.put("attentionOpt", "0".equals(isResultAttention) ? "1" : "0");
	                execApi(ApiType.ATTENTION_MASTER, params);
	            }
	        });
			// The plain tag holds the channel id, so an ATTENTION_MASTER reply can find this
			// button with findViewWithTag.
			ch_attention_btn.setTag(info.id);
			ch_attention_btn.setTag(R.id.home_attention_tag, info.isResultAttention);
			final int position = i;
			OnClickListener gClick = new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Example: the third channel, at index 2, logs "click18".
					String id = "click" + (16 + position);
					MobclickAgent.onEvent(getAttachedActivity(), id);
					Bundle bundle = new Bundle();
					bundle.putSerializable("channelId", info.id);
					openPage("channel/home", bundle, Anims.DEFAULT, true);
				}
				
			};
			gView.setOnClickListener(gClick);
		}
		
	}
	
	
	/**
	 * The current page, from 1 to 3, of today's video section.
	 */
	private int todayVideoPage = 1;
	
	private void onClickChangeTodayVide(){
		if(recommendResponse == null){
			return;
		}
		this.todayVideoPage++;
		if(this.todayVideoPage > 3){
			this.todayVideoPage = 1;
		}
		this.initTodayVideo(recommendResponse, todayVideoPage);
	}
	
	
	/**
	 * Shows four videos from recommVideoToday per page, using indexes (pageNo-1)*4 to pageNo*4,
	 * with title entry 4. The section is hidden when the list is empty.
	 */
	private void initTodayVideo(HomeRecommendResponse response, int pageNo){
		ArrayList<VideoInfo> list = response.datas.recommVideoToday;
		if(list == null || list.isEmpty()){
			this.todayVideoTitleLayout.setVisibility(View.GONE);
			this.todayVideoLayout.setVisibility(View.GONE);
			return;
		}
		this.todayVideoTitleLayout.setVisibility(View.VISIBLE);
		this.todayVideoLayout.setVisibility(View.VISIBLE);
		this.todayVideoLayout.removeAllViews();
		if(homeTitleResponse != null){
			todayTitleTv.setText(homeTitleResponse.datas.get(4).title);
		}
		
		// Example: with 10 videos, page 3 covers indexes 8 and 9. With 8 videos, page 3 starts at
		// 8 and falls back to page 1.
		final int startIndex = (pageNo - 1)*4;
		int endIndex = pageNo*4;
		
		if(startIndex >= list.size()){
			this.todayVideoPage = 1;
			this.initTodayVideo(recommendResponse, todayVideoPage);
		}else{
			if(endIndex > list.size()){
				endIndex = list.size();
			}
			for(int i = startIndex; i < endIndex; i++){
				final VideoInfo info = list.get(i);
				View childView = View.inflate(getAttachedActivity(), R.layout.home_playing_item, null);
				ImageView video_iv = (ImageView) childView.findViewById(R.id.video_iv);
				ImageLoader.getInstance().displayImage(info.imgUrl, video_iv);
				TextView video_name_tv = (TextView) childView.findViewById(R.id.video_name_tv);
				video_name_tv.setText(info.videoName);
				TextView video_desc_tv = (TextView) childView.findViewById(R.id.video_desc_tv);
				// An empty videoTitle hides the description line, so the row does not show a blank
				// gap.
				if(TextUtils.isEmpty(info.videoTitle)){
					video_desc_tv.setVisibility(View.GONE);
				}else{
					video_desc_tv.setVisibility(View.VISIBLE);
					video_desc_tv.setText(info.videoTitle);
				}
				TextView video_org_name_tv = (TextView) childView.findViewById(R.id.video_org_name_tv);
				video_org_name_tv.setText("专辑:" + info.albumName);
				TextView video_play_count_tv = (TextView) childView.findViewById(R.id.video_play_count_tv);
				// The play count is shown followed by a fixed suffix.
				video_play_count_tv.setText(info.playCount + "次播放");
				final int position = i;
				OnClickListener gClick = new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Example: index 1 logs "click28". The hot video section uses the same
						// formula.
						String id = "click" + (27 + position);
						MobclickAgent.onEvent(getAttachedActivity(), id);
						Bundle bundle = new Bundle();
				    	bundle.putString("videoid", info.id);
				    	openPage("video", bundle, Anims.DEFAULT);
					}
					
				};
				childView.setOnClickListener(gClick);
				this.todayVideoLayout.addView(childView);
			}
		}
		
	}
	
	/**
	 * The current page, from 1 to 3, of the hot video section.
	 */
	private int hotVideoPage = 1;
	
	private void onClickChangeHotVideo(){
		if(recommendResponse == null){
			return;
		}
		this.hotVideoPage++;
		if(this.hotVideoPage > 3){
			this.hotVideoPage = 1;
		}
		this.initHotVideo(recommendResponse, hotVideoPage);
	}
	
	/**
	 * Draws the hotVideo list the same way as initTodayVideo: four per page, the same row layout,
	 * and title entry 5.
	 */
	private void initHotVideo(HomeRecommendResponse response, int pageNo){
		ArrayList<VideoInfo> list = response.datas.hotVideo;
		if(list == null || list.isEmpty()){
			this.hotVideoTitleLayout.setVisibility(View.GONE);
			this.hotVideoLayout.setVisibility(View.GONE);
			return;
		}
		this.hotVideoTitleLayout.setVisibility(View.VISIBLE);
		this.hotVideoLayout.setVisibility(View.VISIBLE);
		this.hotVideoLayout.removeAllViews();
		if(homeTitleResponse != null){
			hotVideoTitleTv.setText(homeTitleResponse.datas.get(5).title);
		}
		
		final int startIndex = (pageNo - 1)*4;
		int endIndex = pageNo*4;
		
		// Past-the-end pages reset the counter and draw page 1, as in the other paged sections.
		if(startIndex >= list.size()){
			this.hotVideoPage = 1;
			this.initHotVideo(recommendResponse, hotVideoPage);
		}else{
			if(endIndex > list.size()){
				endIndex = list.size();
			}
			for(int i = startIndex; i < endIndex; i++){
				final VideoInfo info = list.get(i);
				View childView = View.inflate(getAttachedActivity(), R.layout.home_playing_item, null);
				ImageView video_iv = (ImageView) childView.findViewById(R.id.video_iv);
				ImageLoader.getInstance().displayImage(info.imgUrl, video_iv);
				TextView video_name_tv = (TextView) childView.findViewById(R.id.video_name_tv);
				video_name_tv.setText(info.videoName);
				TextView video_desc_tv = (TextView) childView.findViewById(R.id.video_desc_tv);
				if(TextUtils.isEmpty(info.videoTitle)){
					video_desc_tv.setVisibility(View.GONE);
				}else{
					video_desc_tv.setVisibility(View.VISIBLE);
					video_desc_tv.setText(info.videoTitle);
				}
				TextView video_org_name_tv = (TextView) childView.findViewById(R.id.video_org_name_tv);
				video_org_name_tv.setText("专辑:" + info.albumName);
				TextView video_play_count_tv = (TextView) childView.findViewById(R.id.video_play_count_tv);
				video_play_count_tv.setText(info.playCount + "次播放");
				
				final int position = i;
				OnClickListener gClick = new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Taps open the video page by id and log "click" + (27 + index), as in
						// today's videos.
						String id = "click" + (27 + position);
						MobclickAgent.onEvent(getAttachedActivity(), id);
						Bundle bundle = new Bundle();
				    	bundle.putString("videoid", info.id);
				    	openPage("video", bundle, Anims.DEFAULT);
					}
					
				};
				childView.setOnClickListener(gClick);
				this.hotVideoLayout.addView(childView);
			}
		}
		
	}
}
