/*
 * Shows a paged ranking of the hottest videos in a recycler list and opens the video page for a
 * tapped entry. The base paging fragment builds each request from onRequestList and getApi, then
 * passes the reply to onRequestSuccess. That method fills the videos list shared with
 * NewestVideoAdatpter and sets the highest page from the reply size. The adapter binds cover, play
 * count, names and a rank badge into each ItemHolder.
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
import com.weltevan.cn.protocol.bean.HotVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

/** 
 * 最热视频列表
 */
@ContentView(R.layout.fragment_channelmaster_rank)
public class HotVideoFragment extends AbsRecyclerPagingFragment
{

    /**
     * Backing list given to the adapter when it is created; it is cleared on page 1 and extended
     * on later pages.
     */
    private ArrayList<VideoInfo>    videos = new ArrayList<VideoInfo>();
    private NewestVideoAdatpter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view is built, through the base class refresh.
        onRefresh();
    }

    @Override
    public int getDividerHeight() {
        return DensityUtil.dip2px(getAttachedActivity(), 1);
    }
    
    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);

        // Taps beyond the loaded videos do nothing.
        if (position < videos.size()) {
            // 友盟统计
            if (position < 3) {
                // Only the top three rows are tracked: position 0 sends "click60", position 1
                // "click61" and position 2 "click62".
                String eventId = "click" + (60 + position);
                MobclickAgent.onEvent(getAttachedActivity(), eventId);
            }
          
            VideoInfo hottestVideo = adapter.getItem(position);
            if (hottestVideo != null) {
                Bundle param = new Bundle();
                // Only the video id is passed, under "videoid", rather than the whole object.
                param.putString("videoid", hottestVideo.id);
                openPage("video", param, Anims.DEFAULT);
            }
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Lazily created once so the fragment and the list keep one adapter over the same videos
        // list.
        if (adapter == null) {
            adapter = new NewestVideoAdatpter(getActivity(), videos);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            // The application key is added as the audit flag only when it is non-empty.
            params.put("auditflag", RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.HOTTEST_VIDEO_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // 更新数据
        if (page == 1) {
            // Page 1 starts a fresh list and notifies the adapter before the reply is read.
            videos.clear();
            adapter.notifyDataSetChanged();
        }

        HotVideoList hottestVideoList = (HotVideoList) req.getData();
        // An empty reply changes nothing, so the page limit stays as it was. A non-empty reply
        // shorter than the page size, for example 7 of 20, makes the current page the last one,
        // and a full page keeps paging open.
        if (hottestVideoList != null && hottestVideoList.datas.size() != 0) {
            if (hottestVideoList.datas.size() < this.pageSize) {
                setMaxPage(getCurrPage()); // 设置最大页码
            } else {
                setMaxPage(Integer.MAX_VALUE);
            }

            videos.addAll(hottestVideoList.datas);
            adapter.notifyDataSetChanged();
        }

    }

    public final class NewestVideoAdatpter extends AbsRecyclerAdapter<VideoInfo>
    {

        public NewestVideoAdatpter(Context mContext, ArrayList<VideoInfo> mDataSet, int... layout) {
            // The row layout is fixed to item_ranking_video.
            super(mContext, mDataSet, R.layout.item_ranking_video);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, View itemView) {
            // The holder is built with the fragment's adapter field rather than this.
            return new ItemHolder(itemView, HotVideoFragment.this.adapter);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, final VideoInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;

            // A missing image URL shows the default cover, which also replaces any picture left in
            // a recycled row.
            if (data.imgUrl != null) {
                ImageLoader.getInstance().displayImage(data.imgUrl, holder.coverImage);
            } else {
                holder.coverImage.setImageResource(R.drawable.image_default_370_370);
            }

            // The play count is shown with a suffix, so 120 becomes "120次播放".
            holder.playCountText.setText(data.playCount + "次播放");
            holder.videoNameText.setText(data.videoName);
            holder.albumNameText.setText("专辑：" + data.albumName);

            // The first three positions get a gold, silver or bronze medal in that order. Both
            // branches set the visibility of the text and the image so that a recycled holder does
            // not keep the wrong one; from position 3 on, the text shows position plus one.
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
                holder.rankText.setText(String.valueOf(position + 1));
            }

        }

        public class ItemHolder extends AbsViewHolder
        {
            public TextView  videoNameText, rankText, playCountText;
            private TextView albumNameText;
            public ImageView rankImage, coverImage;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                videoNameText = (TextView) itemView.findViewById(R.id.tv_video_name);
                rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
                playCountText = (TextView) itemView.findViewById(R.id.tv_play_count);
                albumNameText = (TextView) itemView.findViewById(R.id.ablums_name_tv);
                rankImage = (ImageView) itemView.findViewById(R.id.iv_ranking);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_master_header);
            }

        }
    }

}
