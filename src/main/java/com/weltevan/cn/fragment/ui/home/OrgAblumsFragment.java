/*
 * Shows an organization's albums as a three-column paged grid with a count header above it.
 * onViewCreated reads the organization id from the arguments and starts a refresh. onRequestList
 * and getApi describe each page request, and onRequestSuccess fills the albums list that
 * ItemAdapter shares as its data set. getHeaderView and getListAdapter create their objects
 * lazily, and must have run before the first result arrives, because onRequestSuccess uses
 * headerView and albums without null checks. Tapping a cell opens the video page for that album.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.CategoryAblumsList;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_recyclerview)
public class OrgAblumsFragment extends AbsRecyclerPagingFragment {

	/**
	 * Created once in getListAdapter and reused afterwards; it reads from the same albums list
	 * that onRequestSuccess fills.
	 */
	private ItemAdapter listAdapter;
	
	/**
	 * Read from the "channelId" argument and sent as organizationId with every page request.
	 */
	private String orgId;
	private ArrayList<Album> albums;
	private TextView headerView;
	private int itemWidth;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListEmptyImg(R.drawable.album_empty_icon);
		setListEmptyText("机构下暂无专辑内容");
		
		int ww = DensityUtil.getScreenWidth(getAttachedActivity());
		// Three cells share the screen width less 15dp of spacing. For example, a 1080px screen
		// where 15dp is 45px gives (1080 - 45) / 3 = 345px per cell, which ItemHolder uses as the
		// square cover size.
		itemWidth = (ww - DensityUtil.dip2px(getAttachedActivity(), 15f)) / 3;
		// Must be set before onRefresh below, since the page request reads orgId.
		orgId = getArguments().getString("channelId");
		onRefresh();
	}
	
	
	
	@Override
	public View getHeaderView() {
		// Built on the first call and returned on later ones; it stays hidden until a successful
		// page sets the real total.
		if(headerView == null){
			headerView = new TextView(getAttachedActivity());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getAttachedActivity(), 40f));
			// Leaves a 16px gap between the header and the grid.
			lp.setMargins(0, 0, 0, 16);
			headerView.setLayoutParams(lp);
			headerView.setBackgroundColor(getResources().getColor(R.color.white));
			headerView.setTextColor(getResources().getColor(R.color.tab_normal_color));
			headerView.setTextSize(15f);
			headerView.setGravity(Gravity.CENTER);
			headerView.setText("发布的专辑(30)");
			headerView.setVisibility(View.GONE);
		}
		return headerView;
	}
	
	@Override
	public boolean listEmptyHideHeader() {
		return true;
	}
	
	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(getAttachedActivity(), 3);
	}
	
	
	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (listAdapter == null) {

			// The data list is created together with the adapter, so onRequestSuccess relies on
			// this having run first.
			albums = new ArrayList<Album>();
			listAdapter = new ItemAdapter(getAttachedActivity(), albums);
		}
		return listAdapter;
	}
	
	
	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		params.put("organizationId", orgId);
		params.put("pageSize", count);
		params.put("pageNo", page);
		// auditflag is sent only when an app key is set; a null or empty key adds nothing.
		if(!TextUtils.isEmpty(RndApplication.appKey)){
			params.put("auditflag", RndApplication.appKey);
		}
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.ORG_ALBUMS_LIST;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		// The first page replaces the list, and later pages append to it.
		if(page == 1){
			albums.clear();
		}
		CategoryAblumsList response = (CategoryAblumsList)req.getData();
		// A null response, datas or albumList leaves the max page untouched and adds nothing; on
		// page 1 the list has already been cleared.
		if(response != null && response.datas != null && response.datas.albumList != null){
			// A short page marks the current page as the last. With a page size of 20, a page of
			// 12 albums stops further loading, while a full page of 20 keeps paging open.
			if(response.datas.albumList.size() < pageSize){
				setMaxPage(getCurrPage());
			}else{
				setMaxPage(Integer.MAX_VALUE);
			}
			
			// Shows the server's total count, not the number of albums loaded so far.
			headerView.setText("发布的专辑(" + response.datas.countNum + "）");
			headerView.setVisibility(View.VISIBLE);
			albums.addAll(response.datas.albumList);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	

	@Override
	public void onItemClick(View view, int position) {
		// Position 0 is the header row; later positions are shifted down by one to index the data,
		// so position 3 maps to album 2.
		if(position == 0)return;
		position = position > 0? position-1 : position;
		Album album = listAdapter.getItem(position);
		if(album != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("album", album);
			openPage("video", bundle, Anims.DEFAULT);
		}
	}



	public final class ItemAdapter extends AbsRecyclerAdapter<Album> {

		public ItemAdapter(Context mContext, ArrayList<Album> mDataSet) {
			super(mContext, mDataSet, R.layout.home_albums_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder)viewHolder;
			// Covers load asynchronously through the shared Universal Image Loader instance.
			ImageLoader.getInstance().displayImage(data.img, holder.albumImage);
			
			holder.albumName.setText(data.name);
			holder.playerCount.setText(data.playcount);
			holder.videoCount.setText(data.videocount);
			holder.albumTitle.setText(data.title);
		}

		class ItemHolder extends AbsViewHolder {

			ImageView albumImage;
			View divider;
			TextView albumName;
			TextView playerCount; // 播放次数
			TextView videoCount;
			TextView albumTitle;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				albumImage = (ImageView)itemView.findViewById(R.id.albums_img);
				
				divider = itemView.findViewById(R.id.line);
				// Hides the divider that the shared item layout contains.
				divider.setVisibility(View.GONE);
				
				// Forces the cover into an itemWidth square. This runs once per holder, not on
				// every bind.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				albumImage.setLayoutParams(lp);
				albumName = (TextView)itemView.findViewById(R.id.albums_name_tv);
				playerCount = (TextView)itemView.findViewById(R.id.player_count_tv); // 播放次数
				videoCount = (TextView)itemView.findViewById(R.id.video_count_tv);
				albumTitle = (TextView)itemView.findViewById(R.id.albums_title_tv);
			}

		}

	}

}
