/*
 * Shows a paged ranking of the hottest albums in a recycler list and opens the video page for a
 * tapped album. The base paging fragment asks onRequestList for query parameters of each page and
 * getApi for the endpoint, then hands each reply to onRequestSuccess. That method appends the
 * reply's albums to the albums list shared with ItemAdapter and sets the highest page from the
 * reply size. ItemAdapter binds each album to an ItemHolder, with medal images for the first three
 * ranks and numbers after that.
 */
package com.weltevan.cn.fragment.ui.rank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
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

/** 
 * 最热专辑列表
 */
@ContentView(R.layout.fragment_channelmaster_rank)
public class HotAlbumsFragment extends AbsRecyclerPagingFragment
{
    /**
     * Backing list, handed to ItemAdapter when it is created; onRequestSuccess changes it and then
     * notifies the adapter, and onItemClick checks positions against its size.
     */
    private ArrayList<Album> albums = new ArrayList<Album>();
    private ItemAdapter      adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls the base class refresh as soon as the view is built, so the first page is
        // requested without any user action.
        onRefresh();
    }

    @Override
    public int getDividerHeight() {
        // A 1 dp divider converted to pixels for the current screen density.
        return DensityUtil.dip2px(getAttachedActivity(), 1);
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);

        // Positions at or past the number of loaded albums are ignored, so only real album rows
        // react to a tap.
        if (position < albums.size()) {

            // 友盟统计
            if (position < 3) {
                // Only the top three rows are tracked, each under its own event id: position 0
                // gives "click63", 1 gives "click64" and 2 gives "click65".
                String eventId = "click" + (63 + position);
                MobclickAgent.onEvent(getAttachedActivity(), eventId);
            }

            Album album = adapter.getItem(position);
            if (album != null) {
                Bundle param = new Bundle();
                // The whole album object goes to the video page as a Serializable under "album",
                // not just its id.
                param.putSerializable("album", album);
                openPage("video", param, Anims.DEFAULT);
            }
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Created once and then reused, so every later call returns the same adapter over the same
        // albums list.
        if (adapter == null) {
            adapter = new ItemAdapter(getActivity(), albums);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The audit flag is sent only when the application key is set; an empty or null key leaves
        // the parameter out.
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.HOT_ALBUMS_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // 更新数据
        if (page == 1) {
            // The first page replaces the list instead of extending it, and the adapter is
            // notified at once so stale rows vanish even if the reply holds no albums.
            albums.clear();
            adapter.notifyDataSetChanged();
        }

        HotAblumsList response = (HotAblumsList) req.getData();
        if (response != null && response.datas != null) {
            // A short page marks the end of the data. With a page size of 20, a reply of 13 albums
            // sets the current page as the last one, while a full reply of 20 leaves the page
            // limit open. An empty list counts as short.
            if (response.datas.size() < this.pageSize) {
                setMaxPage(getCurrPage()); // 设置最大页码
            } else {
                setMaxPage(Integer.MAX_VALUE);
            }

            albums.addAll(response.datas);
            adapter.notifyDataSetChanged();
        }
    }

    public final class ItemAdapter extends AbsRecyclerAdapter<Album>
    {

        public ItemAdapter(Context mContext, ArrayList<Album> mDataSet, int... layout) {
            // The layout is always item_ranking_albums, whatever layout values the caller passes.
            super(mContext, mDataSet, R.layout.item_ranking_albums);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, View itemView) {
            return new ItemHolder(itemView, this);
        }

        @Override
        public void onBindItemViewHolder(final AbsViewHolder viewHolder, final Album data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;

            // Ranks 1 to 3 show a medal image and hide the number. Because holders are recycled,
            // both branches set the visibility of the text and the image, so a reused row never
            // keeps the other branch's view.
            if ((position >= 0) && (position < 3)) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankImage.setVisibility(View.VISIBLE);

                if (position == 0) {
                    holder.rankImage.setImageResource(R.drawable.gold_medal);
                }

                if (position == 1) {
                    holder.rankImage.setImageResource(R.drawable.silver_medal);
                }

                if (position == 2) {
                    holder.rankImage.setImageResource(R.drawable.bronze_medal);
                }
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankImage.setVisibility(View.GONE);
                // Positions are zero-based, so position 3 shows rank "4".
                holder.rankText.setText(String.valueOf(position + 1));
            }

            ImageLoader.getInstance().displayImage(data.img, holder.albumImage);
            holder.albumNameText.setText(data.name);
            // 组装分类
            StringBuffer _sb = new StringBuffer();
            // Builds the category text one line per field present, each label prefixed and joined
            // with a newline. For example, class "A", a type other than 1, channel "B" and an
            // empty organization give "分类:A\n频道:B".
            if (!TextUtils.isEmpty(data.className)) {
                _sb.append("分类:" + data.className);
            }

            // When mstType is 1, the channel name is shown under the institution label and the
            // organization name is not shown; otherwise channel and organization each get their
            // own line.
            if (1 == data.mstType) {
                if (!TextUtils.isEmpty(data.channelName)) {
                    _sb.append("\n").append("机构:" + data.channelName);
                }
            } else {
                if (!TextUtils.isEmpty(data.channelName)) {
                    _sb.append("\n").append("频道:" + data.channelName);
                }
                if (!TextUtils.isEmpty(data.organizationName)) {
                    _sb.append("\n").append("机构:" + data.organizationName);
                }
            }

            holder.categoryText.setText(_sb.toString());
            holder.descText.setText(data.title);
            holder.playCountText.setText(data.playcount);
            holder.videoCountText.setText(data.videocount);
        }

        public class ItemHolder extends AbsViewHolder
        {
            public TextView  rankText, albumNameText, categoryText, descText, playCountText, videoCountText;
            public ImageView rankImage, albumImage;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
                albumNameText = (TextView) itemView.findViewById(R.id.albums_name_tv);
                categoryText = (TextView) itemView.findViewById(R.id.albums_category_name_tv);
                descText = (TextView) itemView.findViewById(R.id.albums_desc_tv);
                playCountText = (TextView) itemView.findViewById(R.id.tv_play_count);
                videoCountText = (TextView) itemView.findViewById(R.id.tv_video_count);
                rankImage = (ImageView) itemView.findViewById(R.id.iv_ranking);
                albumImage = (ImageView) itemView.findViewById(R.id.albums_img);
            }

        }
    }

}
