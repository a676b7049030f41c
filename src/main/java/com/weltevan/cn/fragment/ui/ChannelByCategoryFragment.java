/*
 * Shows the channels of one category in a three-column grid that loads page by page through the
 * base fragment. Above the grid sits a header with the category image, the category name and a
 * notice for an empty first page. The category id, image and title come from the arguments, under
 * the keys ChannelCategoryFragment puts in its bundle. onRequestSuccess appends each page to
 * channelList, which the adapter holds, and sets maxPage from how full the page was. Tapping a
 * cell opens the channel page with that channel's id.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.ChannelByCategory;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * 点击某个分类后显示的分类
 */
@ContentView(R.layout.fragment_playing_list)
public class ChannelByCategoryFragment extends AbsRecyclerPagingFragment {

	private String imageUrl;
	private String categoryTitle;
	private String categoryId;
	private ArrayList<ChannelInfo> channelList;
	private PlayingAdapter adapter;
	private View headerView;
	private ImageView headerImage;
	private TextView headerEmptyText ,categoryNameView;
	
	private ImageLoader imageLoader;
	
	/**
	 * Arguments are read before super because super.onViewCreated builds the header, which uses
	 * categoryTitle and imageUrl; onRefresh then requests the first page.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		categoryId = getArguments().getString("categoryId");
		imageUrl = getArguments().getString("img");
		categoryTitle = getArguments().getString("title");
		
		super.onViewCreated(view, savedInstanceState);
		
		imageLoader = ImageLoader.getInstance();

		setTitle(categoryTitle); 
	
		onRefresh();
	}

	/**
	 * Adapter position 0 is the header, so position 1 maps to channelList index 0; positions
	 * outside the list, such as the footer, are ignored.
	 */
	@Override
	public void onItemClick(View view, int position) {
		int index = position - 1;
		if(index >= 0 && index <= channelList.size()-1){
			Bundle bundle = new Bundle();
			bundle.putString("channelId", channelList.get(index).id);
			openPage("channel/home", bundle, Anims.SLIDE_IN_RIGHT,true);
		}
	}

	/**
	 * Built once and cached, because the base class asks for the header more than once.
	 */
	@Override
	public View getHeaderView() {
		if(headerView == null){
			headerView = View.inflate(getAttachedActivity(), R.layout.single_iv_head, null);
			headerImage = (ImageView)headerView.findViewById(R.id.iv_pic);
			headerEmptyText = (TextView)headerView.findViewById(R.id.content_isempty_tv);
			categoryNameView = (TextView)headerView.findViewById(R.id.category_name);
			categoryNameView.setText(categoryTitle);
			ImageLoader.getInstance().displayImage(imageUrl, headerImage);
		}

		return headerView;
	}
	
	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		// channelList is created together with the adapter and passed to it, so onRequestSuccess
		// fills the adapter by changing channelList directly.
		if(adapter == null){
			channelList = new ArrayList<ChannelInfo>();
			adapter = new PlayingAdapter(getAttachedActivity(),channelList);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int page, int pageSize) {
		RequestParams request = new RequestParams();
		if (user != null) {
			request.put("userid", user.userid);
		}
		if(!TextUtils.isEmpty(RndApplication.appKey)){
			request.put("auditflag", RndApplication.appKey);
		}
		request.put("deviceId", DeviceUtils.getDeviceId());
		request.put("pageNo", page);
		request.put("pageSize", pageSize);
		request.put("cid", categoryId);
		return request;
	}

	@Override
	public ApiType getApi() {
		return ApiType.GET_CHANNEL_BY_CATORY;
	}

	@Override
	public void onRequestSuccess(int page, Request request) {
		ChannelByCategory channelByCategory = (ChannelByCategory) request.getData();
		if(page == 1){
			channelList.clear();
			if(channelByCategory == null || channelByCategory.datas == null || channelByCategory.datas.lists == null || channelByCategory.datas.lists.size() <= 0){
				headerEmptyText.setVisibility(View.VISIBLE);
			}else{
				headerEmptyText.setVisibility(View.GONE);
			}
		}
		
		if(channelByCategory != null && channelByCategory.datas != null && channelByCategory.datas.lists != null){
			int count = channelByCategory.datas.lists.size();
			if (count < pageSize) {
				setMaxPage(getCurrPage());
			} else {
				setMaxPage(Integer.MAX_VALUE);
			}

			channelList.addAll(channelByCategory.datas.lists);
			getListAdapter().notifyDataSetChanged();
		}

	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(getAttachedActivity(),3);
	}
	
	/**
	 * Binds channelList entries into square picture cells inflated from item_single_pic_square.
	 */
	public final class PlayingAdapter extends AbsRecyclerAdapter<ChannelInfo>{

		public PlayingAdapter(Context mContext,ArrayList<ChannelInfo> mDataSet) {
			super(mContext, mDataSet, R.layout.item_single_pic_square);
		}
		
		@Override
		public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, final ChannelInfo data, final int position, int realPos) {
			if(getRecyclerItemViewType(position) != 1){
				ItemHolder holder = (ItemHolder)viewHolder;
				if(data != null){
					final String url = channelList.get(position).img;
					imageLoader.displayImage(url, holder.thumbView);
				}
		
				holder.nameView.setText(data.masterName);
				holder.countView.setText(data.playCount+"次播放");
			}
		}

		/**
		 * Looks up the thumbnail, name and play-count views once per cell.
		 */
		class ItemHolder extends AbsRecyclerAdapter.AbsViewHolder{
			ImageView thumbView;
			TextView nameView,countView;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				thumbView = (ImageView)itemView.findViewById(R.id.iv);
				nameView = (TextView)itemView.findViewById(R.id.channel_name_tv);
				countView = (TextView)itemView.findViewById(R.id.player_count_tv);
			}
		}
	}

}
