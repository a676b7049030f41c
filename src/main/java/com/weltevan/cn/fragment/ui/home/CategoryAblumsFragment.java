/*
 * Loads one category's albums page by page and shows them in a three-column grid of square cover
 * images. onViewCreated reads the category id from the "cid" argument, sizes the cells from the
 * screen width and starts the first load itself. The paging base class then takes request
 * parameters from onRequestList and hands each reply to onRequestSuccess. onRequestSuccess writes
 * into the same albums list that the adapter from getListAdapter wraps, so changing that list and
 * notifying redraws the grid. A tap on an album opens the "video" page with that album.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
public class CategoryAblumsFragment extends AbsRecyclerPagingFragment {

	private ItemAdapter adapter;
	private ArrayList<Album> albums;
	
	private int itemWidth;
	private String categoryId;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
		
		setListEmptyImg(R.drawable.channel_empty_icon);
		setListEmptyText("分类下暂无专辑");
		
		int width = DensityUtil.getScreenWidth(getAttachedActivity());
		int padding = DensityUtil.dip2px(getAttachedActivity(), 15);
		
		// A third of the screen width minus 15dp, with integer division. For example, 1080 px wide
		// at 3x density gives (1080 - 45) / 3 = 345 px. ItemHolder uses this value for both sides
		// of the cover, so it must be set before any holder is built.
		this.itemWidth = (width - padding) / 3;
		
		// The arguments must carry "cid", which CategoryDetailFragment's pager adapter puts there.
		// Without it, a null id goes out as classId.
		this.categoryId = getArguments().getString("cid");
		getRecyclerView().setPadding(0, DensityUtil.dip2px(getAttachedActivity(), 5), 0, 0);
		// This page starts loading as soon as its view exists rather than waiting to become
		// visible.
		onRefresh();
		
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(getAttachedActivity(), 3);
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		// The list and the adapter are created together. This lets onRequestSuccess use both
		// fields once an adapter has been handed out.
		if (adapter == null) {
			albums = new ArrayList<Album>();
			adapter = new ItemAdapter(getAttachedActivity(), albums);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		params.put("pageSize", count);
		params.put("pageNo", page);
		params.put("classId", this.categoryId);
		// auditflag is sent only when the application key is non-empty.
		if (!TextUtils.isEmpty(RndApplication.appKey))
			params.put("auditflag", RndApplication.appKey);
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.CAGETORY_ALBUMS_LIST;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		// Page 1 means a fresh load, so earlier albums are dropped before the new ones are
		// appended.
		if (page == 1)
			albums.clear();
		
		CategoryAblumsList response = (CategoryAblumsList) req.getData();
		
		if (response != null && response.datas != null && response.datas.albumList != null) {
			// A short page ends paging. With pageSize 20 and 12 albums returned, the current page
			// becomes the last one. A full page leaves paging open through Integer.MAX_VALUE.
			if ((response.datas.albumList.size() < pageSize)) {
				setMaxPage(getCurrPage());
			}else{
				setMaxPage(Integer.MAX_VALUE);
			}
			
			albums.addAll(response.datas.albumList);
			adapter.notifyDataSetChanged();
		}else {
			// A reply with no album list is also treated as the last page.
			setMaxPage(getCurrPage());
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		Album album = adapter.getItem(position);
		// Positions with no album behind them are ignored.
		if (album != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("album", album);
			openPage("video", bundle, Anims.DEFAULT);
		}
	}

	public final class ItemAdapter extends AbsRecyclerAdapter<Album>{

		public ItemAdapter(Context mContext, ArrayList<Album> mDataSet) {
			super(mContext, mDataSet, R.layout.home_albums_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data, int position, int realPosition) {
			final ItemHolder holder = (ItemHolder) viewHolder;
			
			ImageLoader.getInstance().displayImage(data.img, holder.image);
			holder.albumName.setText(data.name);
			holder.playCount.setText(data.playcount);
			holder.videoCount.setText(data.videocount);
			holder.title.setText(data.title);
		}

		final class ItemHolder extends AbsViewHolder {
			
			ImageView image;
			TextView albumName, playCount, videoCount;
			View divider;
			TextView title;
			
			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				image = (ImageView) itemView.findViewById(R.id.albums_img);
				// The cover is made square, itemWidth by itemWidth, with RelativeLayout parameters
				// to match its parent in the item layout.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				image.setLayoutParams(lp);
				
				albumName = (TextView) itemView.findViewById(R.id.albums_name_tv);
				playCount = (TextView) itemView.findViewById(R.id.player_count_tv);
				videoCount = (TextView) itemView.findViewById(R.id.video_count_tv);
				title = (TextView) itemView.findViewById(R.id.albums_title_tv);
				
				divider = itemView.findViewById(R.id.line);
				// The item layout's divider line is hidden in this grid.
				divider.setVisibility(View.GONE);
			}
			
		}
		
	}
	
}
