/*
 * Shows hot album categories in a single-column list, and each row has a title plus a grid of
 * album tiles. A HOT_MORE_ALBUMS response replaces albumList and is also kept whole in hotAlbums.
 * The row binder reads its tiles from hotAlbums.datas at the row's position, so both lists must
 * stay in the same order. Tapping a tile logs an analytics event and opens the "video" page with
 * that album. Tapping a row title builds a category for that row plus a list of every category and
 * opens "category/home".
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.HotMoreAlbums;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.HomeCategoryList;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_home_hot_albums)
public class HomeHotAlbumsFragment extends AbsRecyclerPagingFragment {

	/**
	 * Created in getListAdapter, so it is null until the adapter is first requested.
	 * onRequestSuccess writes into it.
	 */
	private ArrayList<HotMoreAlbums.DatasEntity> albumList;
	private CategoryAdapter adapter;
	/**
	 * Last full response. Both the row binder and openCategoryDetailFragment read from it.
	 */
	private HotMoreAlbums hotAlbums;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("热门专辑");
		onRefresh();
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (adapter == null) {
			albumList = new ArrayList<HotMoreAlbums.DatasEntity>();
			adapter = new CategoryAdapter(getAttachedActivity(), albumList);
		}
		return adapter;
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		// A span count of 1 gives a single column, so each category row spans the full width.
		return new GridLayoutManager(getAttachedActivity(), 1);
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		// No parameters are sent, and page and count are not used.
		return new RequestParams();
	}

	@Override
	public ApiType getApi() {
		return ApiType.HOT_MORE_ALBUMS;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		if (req.getApi() == ApiType.HOT_MORE_ALBUMS) {
			hotAlbums = (HotMoreAlbums) req.getData();
			if(hotAlbums != null && hotAlbums.datas != null){
				// Clearing before adding makes each response replace the rows instead of appending
				// to them.
				albumList.clear();
				albumList.addAll(hotAlbums.datas);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getFooterView() {
		return null;
	}

	class CategoryAdapter extends AbsRecyclerAdapter<HotMoreAlbums.DatasEntity> {

		public CategoryAdapter(Context mContext, ArrayList<HotMoreAlbums.DatasEntity> mDataSet) {
			super(mContext, mDataSet, R.layout.item_home_albums_fragment);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, HotMoreAlbums.DatasEntity data, final int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			holder.titleText.setText(data.name);

			holder.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCategoryDetailFragment(position);
				}
			});


			// Only the first row shows its title line.
			if (position == 0) {
				holder.titleLine.setVisibility(View.VISIBLE);
			} else {
				holder.titleLine.setVisibility(View.GONE);
			}
			// Without a response, the grid is left as it was.
			if(hotAlbums == null || hotAlbums.datas == null){

			}else{
				int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
				// Three tiles share the screen width minus 20dp. For example, on a 1080px screen
				// where 20dp converts to 60px, each tile is (1080 - 60) / 3 = 340px wide.
				int width = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 20)) / 3;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// The tile image is square, width by width.
				RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(width, width);
				// Spacer placed after each tile: 5dp wide and 1px tall.
				RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getAttachedActivity(), 5), 1);

				holder.albumsGrid.setVisibility(View.VISIBLE);
				// Recycled holders still contain the tiles of the row they last showed, so the
				// grid is emptied before it is refilled.
				holder.albumsGrid.removeAllViews();
				// albumsnum is a string and is parsed here, so a non-numeric value throws
				// NumberFormatException. The loop below iterates over the albums list size, not
				// over this count.
				if (Integer.parseInt(hotAlbums.datas.get(position).albumsnum) > 0) {
					for (int i = 0; i < hotAlbums.datas.get(position).albums.size(); i++) {
						View gView = View.inflate(getAttachedActivity(), R.layout.home_albums_item, null);
						ImageView giv = (ImageView) gView.findViewById(R.id.albums_img);
						giv.setLayoutParams(imgLp);
						gView.setLayoutParams(lp);
						// Each tile is followed by a spacer view, so grid children alternate
						// between tile and spacer.
						holder.albumsGrid.addView(gView);

						View lineView = new View(getAttachedActivity());
						lineView.setLayoutParams(lineLp);

						final Album info = hotAlbums.datas.get(position).albums.get(i);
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
						// Copy of the loop index for the click listener to capture.
						final int mposition = i;
						gView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Event ids are offset by 20: tile 0 logs "click20" and tile 2
								// logs "click22".
								String id = "click" + (mposition + 20);
								MobclickAgent.onEvent(getAttachedActivity(), id);
								Bundle bundle = new Bundle();

								bundle.putSerializable("album", info);
								openPage("video", bundle, Anims.DEFAULT);

							}
						});
						holder.albumsGrid.addView(lineView);
					}
				}

			}




		}

		/**
		 * Copies the clicked row's fields into a HomeCategory, then builds a category list from
		 * every entry in hotAlbums.datas in the same order. Both are passed as serializable
		 * arguments.
		 */
		private void openCategoryDetailFragment(int position) {
			Bundle args = new Bundle();

			HomeCategoryList.HomeCategory homeCategory = new HomeCategoryList.HomeCategory();
			homeCategory.albumsnum = albumList.get(position).albumsnum;
			homeCategory.createDate = albumList.get(position).createDate;
			homeCategory.id = albumList.get(position).id;
			homeCategory.img = albumList.get(position).img;
			homeCategory.img1 = albumList.get(position).img1;
			homeCategory.name = albumList.get(position).name;
			homeCategory.isNewRecord = albumList.get(position).isNewRecord;
			homeCategory.parentIds = albumList.get(position).parentIds;
			homeCategory.remarks = albumList.get(position).remarks;

			HomeCategoryList tempCategoryList = new HomeCategoryList();
			tempCategoryList.datas = new HomeCategoryList.Data();

			tempCategoryList.datas.classifyContentList = new ArrayList<HomeCategoryList.HomeCategory>();
			// hotAlbums is set only once a response has arrived. Title clicks only exist on rows
			// bound from that response.
			for (int i = 0; i < hotAlbums.datas.size(); i++) {
				HomeCategoryList.HomeCategory tempCategory = new HomeCategoryList.HomeCategory();
				tempCategory.albumsnum = hotAlbums.datas.get(i).albumsnum;
				tempCategory.createDate = hotAlbums.datas.get(i).createDate;
				tempCategory.id = hotAlbums.datas.get(i).id;
				tempCategory.img1 = hotAlbums.datas.get(i).img1;
				tempCategory.img = hotAlbums.datas.get(i).img;
				tempCategory.isNewRecord = hotAlbums.datas.get(i).isNewRecord;
				tempCategory.name = hotAlbums.datas.get(i).name;
				tempCategory.parentIds = hotAlbums.datas.get(i).parentIds;
				tempCategory.remarks = hotAlbums.datas.get(i).remarks;
				tempCategoryList.datas.classifyContentList.add(tempCategory);
			}


			args.putSerializable("category", homeCategory);
			args.putSerializable("categoryList", tempCategoryList);
			openPage("category/home", args);
		}

		class ItemHolder extends AbsViewHolder {
			GridLayout albumsGrid;
			RelativeLayout titleLayout;
			TextView titleText;
			View titleLine;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter1) {
				super(itemView, adapter1);
				titleLayout = (RelativeLayout)itemView.findViewById(R.id.albums_home_title_layout);
				titleText = (TextView) itemView.findViewById(R.id.tv_home_hot_albums);
				albumsGrid = (GridLayout) itemView.findViewById(R.id.home_albums_fragment_items);
				titleLine = itemView.findViewById(R.id.line_title_home_albums_fragment);
			}
		}

	}

}
