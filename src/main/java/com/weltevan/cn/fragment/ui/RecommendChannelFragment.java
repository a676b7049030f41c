/*
 * Shows a pull-to-refresh list topped by an image carousel. The carousel is filled first from
 * cached ads, then refilled from the AD_LIST reply, while the list rows come from the
 * RECOMMEND_CHANNEL reply. onViewCreated builds the header and the refresh listener, then loadData
 * sends both requests, and onResponsed routes each reply by its ApiType. The inner
 * RecommendAdapter turns the channel reply into up to four rows: a title and a grid for live
 * channels, then a title and a grid for recommended channels, each grid backed by its own nested
 * adapter. ads, imageUrls and imageTitles are shared by the cache load, the ad reply and the
 * carousel click listener.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.AdList;
import com.weltevan.cn.protocol.beans.RecommendChannel;
import com.weltevan.cn.widget.ImageCycleView;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.pull_to_refresh_listview)
public class RecommendChannelFragment extends PageFragment{
	@ViewInject(R.id.refreshListView)
	private RefreshListView listView;
	
	//头部部分：轮播图
	private View headerView;
	private ImageCycleView cycleView;
		//广告
	private RecommendAdapter adapter;
	/**
	 * Ads currently shown in the carousel; onImageClick indexes it by carousel position, so its
	 * order must match imageUrls and imageTitles.
	 */
	private List<AdList.Ad> ads;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Parallel lists where entry i of each comes from the same ad; cycleData creates them, so they
	 * stay null until it runs.
	 */
	private ArrayList<String> imageUrls = null;
	private ArrayList<String> imageTitles = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		loadData();
	}
	/**
	 * 初始化主 View
	 */
	private void initView(){
		headerView = View.inflate(getAttachedActivity(), R.layout.demand_cycle_picture, null);
		listView.setFooterToggle(false);
		listView.addHeaderView(headerView);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				requestDataFromServer(false);
			}
			@Override
			public void onLoadingMore() {
				requestDataFromServer(true);
			}
		});
		
		// cycleData must run before fullData, which appends to the lists that cycleData creates;
		// in the other order fullData would add to null lists.
		cycleData();
        fullData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		//请求直播界面数据
		showProgressDialog("加载中...");
		RequestParams paramRecommendChannel = new RequestParams();
		// auditflag is sent only when RndApplication.appKey is non-empty.
		if(!TextUtils.isEmpty(RndApplication.appKey)){
			paramRecommendChannel.put("auditflag", RndApplication.appKey);
		}
		execApi(ApiType.RECOMMEND_CHANNEL, paramRecommendChannel);
		
		//请求广告
		// Both requests are answered separately in onResponsed, and either may arrive first.
		execApi(ApiType.AD_LIST, new RequestParams());
	}
	
	/**
	 * 广告各种参数、监听器
	 */
	private void cycleData(){
		cycleView = (ImageCycleView)headerView.findViewById(R.id.home_top_lb_image);
		imageUrls=new ArrayList<String>();
		imageTitles=new ArrayList<String>();
	}
	private void fullData(){
		//有缓存广告则立即加载，无则在请求网络成功后再重新加载
		ads=Store.AdvertisingCacheUtil.queryAdvertisings();
		if(ads != null){
			// Builds the two lists in ad order, e.g. three cached ads give three urls and three
			// titles at matching indexes 0 to 2.
			for(int i=0;i<ads.size();i++){
				imageUrls.add(ads.get(i).imgUrl);
				imageTitles.add(ads.get(i).title);
			}
			cycleView.startImageCycle();
			cycleView.setImageResources(imageUrls, imageTitles, cycleListener); 
		}
	}
	/**
	 * position is an index into ads, so a click after an ad reply has replaced ads opens the video
	 * at that index in the new list.
	 */
	private ImageCycleView.ImageCycleViewListener cycleListener=new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			Bundle bundle = new Bundle();
			bundle.putString("videoid", ads.get(position).videoId);
			openPage("video", bundle, Anims.FADE_IN);
		}
		
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			 imageLoader.displayImage(imageURL, imageView);
		}
	 };
	
	/**
	 * 加载网络数据
	 * @param loadingMore
	 */
	private void requestDataFromServer(boolean loadingMore){
		// loadingMore is not read, so both gestures re-run loadData. The worker thread only posts
		// back to the UI thread, so loadData and completeRefresh run there. The refresh indicator
		// closes as soon as the requests are sent, before either reply arrives.
		new Thread() {
			public void run() {
				getAttachedActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadData();
						listView.completeRefresh();
					}
				});
			};
		}.start();
	}
	
	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.RECOMMEND_CHANNEL){
			RecommendChannel channelList = (RecommendChannel)req.getData();
			// A null reply or null datas leaves the current adapter and rows in place.
			if(channelList != null && channelList.datas != null){
				// A new adapter is built on every channel reply, so a refresh replaces all rows at
				// once.
				adapter = new RecommendAdapter(getAttachedActivity(), channelList.datas.masterMstList, channelList.datas.recommendChannelList);
				listView.setAdapter(adapter);
			}
		}
		else if(req.getApi() == ApiType.AD_LIST){
			AdList ad = (AdList)req.getData();
			if(ad == null || ad.datas == null){
				return;
			}
			// Fresh url and title lists keep the cached entries added by fullData from being
			// repeated when the network ads arrive; cycleView is looked up again from the same
			// header.
			cycleData();
			//将广告数据持久化
			Store.AdvertisingCacheUtil.saveAdvertisings(ad.datas);
			ads=ad.datas.AdvertisingNewList;
			if(ads != null){
				for(int i=0;i<ads.size();i++){
					imageUrls.add(ads.get(i).imgUrl);
					imageTitles.add(ads.get(i).title);
				}
				cycleView.startImageCycle();
				cycleView.setImageResources(imageUrls, imageTitles, cycleListener); 
			}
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
	 * 推荐 Adapter
	 * @ClassName: RecommendAdapter
	 */
	class RecommendAdapter extends BaseAdapter{
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private Context context;
		private List<RecommendChannel.Directseeding> directseedingList;
		private List<RecommendChannel.Recommend> recommendList;
		/**
		 * hasDirectseeding and hasRecommend decide which row pairs exist; hasOverflow marks that
		 * more than six live channels were sent.
		 */
		private boolean hasDirectseeding = false;
		private boolean hasOverflow = false;
		private boolean hasRecommend = false;
		public RecommendAdapter(Context context,List<RecommendChannel.Directseeding> pList, List<RecommendChannel.Recommend> recommendList){
			super();
			this.context = context;
			
			// With more than six live channels only the first six are copied and hasOverflow is
			// set, e.g. nine give six cells plus a visible arrow. With six or fewer, the caller's
			// list object is kept as it is.
			if(pList != null && !pList.isEmpty()){
				hasDirectseeding = true;
				directseedingList = new ArrayList<RecommendChannel.Directseeding>();
				if(pList.size() > 6){
					hasOverflow = true;
					for(int i = 0; i < 6 ; i ++){
						directseedingList.add(pList.get(i));
					}
				}else{
					directseedingList = pList;
				}
			}
			
			this.recommendList = recommendList;
			if(recommendList != null && !recommendList.isEmpty()){
				hasRecommend = true;
			}
		}
		
		@Override
		public int getCount() {
			// Each present section adds two rows, a title and a grid: both present gives 4, one
			// gives 2, none gives 0.
			int count = 0;
			if(hasDirectseeding) count+=2;
			if(hasRecommend) count+=2;
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			return haveCategory(position, convertView, type);
			
		}
		
		@Override
		public int getItemViewType(int position) {
			// Row types are 0 live title, 1 live grid, 2 recommend title and 3 recommend grid.
			// Without live channels, positions shift by two, so positions 0 and 1 become types 2
			// and 3. With live channels but no recommendations, the count is 2 and only types 0
			// and 1 occur.
			if(!hasDirectseeding){
				return position + 2;
			}
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// With four types, the ListView passes back only a recycled view of the same type, so
			// each branch can reuse convertView without checking its layout.
			return 4;
		}
		
		private View haveCategory(int position, View convertView, int type) {
			return  type == 0 ? showCategoryTitle(convertView) : type == 1 ? showCategoryContent(convertView):
				type == 2 ? showRecommendTitle(convertView) : showRecommendContent(convertView);
		}
		
		/**
		 * 推荐列表
		 * @param convertView
		 * @return
		 */
		private View showRecommendContent(View convertView){
			if(convertView == null){
				convertView = View.inflate(context, R.layout.three_col_gridview, null);
			}
			GridView gv_category = (GridView) convertView.findViewById(R.id.gv_category);
			// The grid gets the same nested adapter each time, and that adapter reads
			// recommendList when it is called.
			gv_category.setAdapter(recommendAdapter);
			return convertView;
		}
		/**
		 * 填充 推荐头部
		 */
		private View showRecommendTitle(View convertView){
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_demand_category_title, null);
			}
			// The holder is kept in the tag so the view lookups run once per inflated view; both
			// title types share this layout and holder class.
			DemandTitleHolder holder = (DemandTitleHolder) convertView.getTag();
			if(holder == null){
				holder = new DemandTitleHolder(convertView);
				convertView.setTag(holder);
			}
			
			holder.title.setText("热门推荐");
			holder.icon.setImageResource(R.drawable.demand_recommend);
			
			// The recommend header always opens the full list with type 2.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putInt("type", 2);
					openPage("playing/list",args);
				}
			});
			return convertView;
		}
			
		/**
		 * 分类列表
		 * @param convertView
		 * @return
		 */
		private View showCategoryContent(View convertView){
			if(convertView == null){
				convertView = View.inflate(context, R.layout.three_col_gridview, null);
			}
			GridView gv_category = (GridView) convertView.findViewById(R.id.gv_category);
			gv_category.setAdapter(directseedingAdapter);
			return convertView;
		}
		/**
		 * 填充 分类头部
		 */
		private View showCategoryTitle(View convertView){
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_demand_category_title, null);
			}
			DemandTitleHolder holder = (DemandTitleHolder) convertView.getTag();
			if(holder == null){
				holder = new DemandTitleHolder(convertView);
				convertView.setTag(holder);
			}
			// The arrow shows only when live channels were cut down to six.
			if(hasOverflow){
				holder.arrow.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setVisibility(View.GONE);
			}
			holder.title.setText("正在播出");
			holder.icon.setImageResource(R.drawable.demand_category);
			
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The header navigates to the full list with type 1 only when items were cut
					// off; otherwise a tap does nothing.
					if(hasOverflow){
						Bundle args = new Bundle();
						args.putInt("type", 1);
						openPage("playing/list",args);
					}
				}
			});
			return convertView;
		}
		/**
		 * 推荐 频道
		 */
		private BaseAdapter recommendAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return recommendList == null ? 0 : recommendList.size();
			};
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				PicViewHolder holder = null;
				if(convertView == null){
					convertView = View.inflate(context, R.layout.item_single_pic_square, null);
					holder = new PicViewHolder();
					holder.cover = (ImageView) convertView.findViewById(R.id.iv);
					holder.nameView = (TextView) convertView.findViewById(R.id.channel_name_tv);
					holder.countView = (TextView) convertView.findViewById(R.id.player_count_tv);
					convertView.setTag(holder);
				}else{
					holder = (PicViewHolder) convertView.getTag();
				}

				// The final position is captured by the click listener below, so a recycled cell's
				// listener is replaced on each bind.
				holder.nameView.setText(recommendList.get(position).masterName);
				holder.countView.setText("粉丝" + recommendList.get(position).fansNum);
				imageLoader.displayImage(recommendList.get(position).img, holder.cover);
				holder.cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is looked up again at click time using the position bound to
						// this view.
						RecommendChannel.Recommend item = recommendList.get(position);
						Bundle args = new Bundle();
						args.putString("channelId", item.id);
						openPage("channel/home",args,true);
					}
				});
				return convertView;
			}
			class PicViewHolder{
				//图片
				public ImageView cover;
				//名字
				public TextView nameView;
				//人数
				public TextView countView;
			}
		};
		/**
		 * 分类 频道
		 */
		private BaseAdapter directseedingAdapter = new BaseAdapter() {
			
			@Override
			public int getCount() {
				return directseedingList == null ? 0 : directseedingList.size();
			};
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				PicViewHolder holder = null;
				if(convertView == null){
					convertView = View.inflate(context, R.layout.item_single_pic_square, null);
					holder = new PicViewHolder();
					holder.cover = (ImageView) convertView.findViewById(R.id.iv);
					holder.nameView = (TextView) convertView.findViewById(R.id.channel_name_tv);
					holder.countView = (TextView) convertView.findViewById(R.id.player_count_tv);
					convertView.setTag(holder);
				}else{
					holder = (PicViewHolder) convertView.getTag();
				}

				holder.nameView.setText(directseedingList.get(position).masterName);
				// Removes any drawables around the count text so the online count shows as text
				// only.
				holder.countView.setCompoundDrawables(null, null, null, null);
				holder.countView.setText("在线" + directseedingList.get(position).onlineCount +"人");
				imageLoader.displayImage(directseedingList.get(position).img, holder.cover);
				holder.cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendChannel.Directseeding item = directseedingList.get(position);
						Bundle args = new Bundle();
						args.putString("channelId", item.id);
						openPage("channel/home",args,true);
					}
				});
				return convertView;
			}
			class PicViewHolder{
				//图片
				public ImageView cover;
				//名字
				public TextView nameView;
				//人数
				public TextView countView;
			}
		};
		/**
		 * Holds the views of a title row, found once in the constructor from the
		 * item_demand_category_title layout.
		 */
		class DemandTitleHolder{
			public View root;
			public ImageView icon;
			public TextView title;
			public ImageView arrow;
			
			public DemandTitleHolder(View convertView) {
				super();
				icon = (ImageView)convertView.findViewById(R.id.iv_demand_title);
				arrow = (ImageView)convertView.findViewById(R.id.iv_three_arrow);
				title = (TextView)convertView.findViewById(R.id.tv_demand_title);
				root = convertView.findViewById(R.id.ll_root);
			}
		}
	}
}
