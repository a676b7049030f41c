/*
 * Shows the albums recommended for one album as a three-column grid loaded page by page. The
 * caller sets albumId through setAlbumId, and onRequestList sends it with each request.
 * onRequestSuccess appends each page to the albums list that getListAdapter creates, and the
 * adapter binds the name, counts, title and a square cover sized from itemWidth. Tapping a tile
 * closes this page and opens the video page with the chosen album.
 */
package com.weltevan.cn.fragment.ui.album;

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
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.HotAblumsList;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_collect)
public class RecommendAlbumFragment extends AbsRecyclerPagingFragment {

	private ArrayList<Album> albums;
	private PlayingAdapter adapter;
	/**
	 * Side length of each square cover: the screen width minus 15dp, split three ways. For
	 * example, 1080px at density 3 (where 15dp is 45px) gives (1080-45)/3 = 345px.
	 */
	private int itemWidth;
	private ImageLoader imageLoader;
	/**
	 * Must be set through setAlbumId before the first request, since it is sent as the albumId
	 * parameter.
	 */
	private String albumId;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		setListEmptyImg(R.drawable.collection_empty);
		setListEmptyText("暂无推荐的专辑");
		onRefresh();
		int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
		// Integer division drops the remainder, so the three tiles can fall a pixel or two short
		// of the full width.
		itemWidth = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 15.0F)) / 3;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (adapter == null) {
			albums = new ArrayList<Album>();
			adapter = new PlayingAdapter(getAttachedActivity(), albums);
		}
		return adapter;
	}

	@Override
	public void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		// A null album is ignored, so nothing opens for that position.
		Album album = adapter.getItem(position);
		if (album != null) {
			// Closes this page first, then opens the video page with the album passed under the
			// key album.
			popToBack();
			Bundle bundle = new Bundle();
			bundle.putSerializable("album", album);
			openPage("video", bundle, Anims.DEFAULT);
		}
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		params.put("albumId", albumId);
		params.put("pageNo", page);
		params.put("pageSize", count);
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.GET_RECOMMEND_ALBUM;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		// No API check here: every response is read as a HotAblumsList. Page 1 clears the old
		// albums even when the new page is empty, so an empty result leaves the grid empty.
		HotAblumsList ablumsList = (HotAblumsList) req.getData();
		if (page == 1) {
			albums.clear();
		}
		if (ablumsList != null) {
			if (ablumsList.datas != null && ablumsList.datas.size() > 0) {
				int size = ablumsList.datas.size();
				// A page shorter than pageSize is the last one, so max page stops at the current
				// page. A full page keeps paging open.
				if (size < pageSize)
					setMaxPage(getCurrPage());
				else
					setMaxPage(Integer.MAX_VALUE);
				albums.addAll(ablumsList.datas);
			}
		}

		// Notifies even when nothing was added, so a cleared page 1 still redraws as empty.
		getListAdapter().notifyDataSetChanged();
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		// Three columns, matching the divide-by-three in itemWidth.
		return new GridLayoutManager(getAttachedActivity(), 3);
	}

	public final class PlayingAdapter extends AbsRecyclerAdapter<Album> {
		public PlayingAdapter(Context mContext, ArrayList<Album> mDataSet) {
			super(mContext, mDataSet, R.layout.home_albums_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data, int position, int realPosition) {
			// Rows of view type 1 are left unbound; only other types are filled as album tiles.
			if (getRecyclerItemViewType(position) != 1) {
				ItemHolder holder = (ItemHolder) viewHolder;
				String url;
				// The cover URL is read from albums at this position, and the image loader fills
				// the view when the image arrives.
				if (data != null) {
					url = albums.get(position).img;
					imageLoader.displayImage(url, holder.albumImg);
				}
				holder.nameView.setText(data.name);
				holder.playCountView.setText(data.playcount);
				holder.videoCountView.setText(data.videocount);
				// An empty title clears the view, so a recycled tile does not keep another album's
				// title.
				if (!TextUtils.isEmpty(data.title)) {
					holder.titleView.setText(data.title);
				} else {
					holder.titleView.setText("");
				}
			}
		}

		class ItemHolder extends AbsViewHolder {
			ImageView albumImg;
			TextView nameView;
			TextView playCountView;
			TextView videoCountView;
			TextView titleView;
			View line;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				albumImg = (ImageView) itemView.findViewById(R.id.albums_img);
				nameView = (TextView) itemView.findViewById(R.id.albums_name_tv);
				playCountView = (TextView) itemView.findViewById(R.id.player_count_tv);
				videoCountView = (TextView) itemView.findViewById(R.id.video_count_tv);
				titleView = (TextView) itemView.findViewById(R.id.albums_title_tv);
				line = itemView.findViewById(R.id.line);
				// The divider line is hidden in the grid tiles.
				line.setVisibility(View.GONE);
				// Makes the cover a square of itemWidth. RelativeLayout params are used, so the
				// cover's parent in the layout is expected to be a RelativeLayout.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				albumImg.setLayoutParams(lp);
			}

		}
	}
}
