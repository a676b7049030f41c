/*
 * Shows recommended albums as a three-column grid of square covers, loaded page by page from one
 * endpoint. The paging base class requests pages with the parameters from onRequestList and passes
 * replies to onRequestSuccess, which replaces or extends the albums list that the adapter shares.
 * The cover size is computed in onViewCreated and read by each ItemHolder, and tapping a cover
 * opens the video page with the whole Album.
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
import com.weltevan.cn.protocol.bean.HotAblumsList;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_hot_channel)
public class HotAlbumsFragment extends AbsRecyclerPagingFragment {

    /**
     * Shared by reference with the adapter; both are created in getListAdapter.
     */
    private ArrayList<Album> albums;
    private ItemAdapter adapter;
    /**
     * Side length in pixels of each square cover; it is set in onViewCreated before the first load
     * and read when holders are created.
     */
    private int itemSize;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("精品推荐");
        int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
        // Takes 15dp off the screen width and splits the rest over three columns. On a 1080px
        // screen where 15dp is 45px, each cover is (1080 - 45) / 3 = 345px, and integer division
        // drops any remainder.
        itemSize = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 15)) / 3;
        // Adds 5dp of space above the first grid row.
        getRecyclerView().setPadding(0, DensityUtil.dip2px(getAttachedActivity(), 5), 0, 0);
        onRefresh();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three columns, matching the divisor used for itemSize.
        return new GridLayoutManager(getAttachedActivity(), 3);
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            albums = new ArrayList<Album>();
            adapter = new ItemAdapter(getAttachedActivity(), albums);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        // auditflag is sent only when the application key is non-empty.
        RequestParams params = new RequestParams();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(count));
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.HOT_ABLUMS_MORE;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // A first page replaces the list. The adapter is notified at the end in every case, so the
        // cleared list shows even when the reply is empty.
        if (page == 1) {
            albums.clear();
        }
        HotAblumsList data = (HotAblumsList) req.getData();
        if (data != null && data.datas != null) {
            // A page shorter than pageSize sets the last page to the current one; a full page
            // leaves paging open at Integer.MAX_VALUE.
            if (data.datas.size() < pageSize) {
                setMaxPage(getCurrPage());
            } else {
                setMaxPage(Integer.MAX_VALUE);
            }
            albums.addAll(data.datas);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Out-of-range positions are ignored; the album object itself, not an id, goes to the
        // video page.
        if (position >= 0 && position < albums.size()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("album", albums.get(position));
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
            ItemHolder holder = (ItemHolder) viewHolder;
            // Only http or https addresses are handed to the image loader; empty or other values
            // show the bundled default image.
            if (!TextUtils.isEmpty(data.img) && (data.img.startsWith("http://") || data.img.startsWith("https://"))) {
                ImageLoader.getInstance().displayImage(data.img, holder.albumImage);
            } else {
                holder.albumImage.setImageResource(R.drawable.image_default_370_370);
            }
            holder.albumName.setText(data.name);
            holder.playCount.setText(data.playcount);
            holder.videoCount.setText(data.videocount);
            holder.albumTitle.setText(data.title);
        }

        class ItemHolder extends AbsViewHolder {
            ImageView albumImage;
            TextView albumName;
            TextView playCount;
            TextView videoCount;
            TextView albumTitle;
            View divider;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                albumImage = (ImageView) itemView.findViewById(R.id.albums_img);
                // Fixes the cover at itemSize by itemSize, so the three columns hold equal squares
                // whatever the source image size.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemSize, itemSize);
                albumImage.setLayoutParams(lp);
                albumName = (TextView) itemView.findViewById(R.id.albums_name_tv);
                playCount = (TextView) itemView.findViewById(R.id.player_count_tv);
                videoCount = (TextView) itemView.findViewById(R.id.video_count_tv);
                albumTitle = (TextView) itemView.findViewById(R.id.albums_title_tv);
                divider = itemView.findViewById(R.id.line);
                // The item layout's divider line is hidden in this grid.
                divider.setVisibility(View.GONE);
            }
        }
    }
}
