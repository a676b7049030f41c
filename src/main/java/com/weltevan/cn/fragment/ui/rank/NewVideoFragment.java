/*
 * Shows a paged list of the newest videos with rank badges and opens the video page for a tapped
 * row. The base paging fragment takes each page's parameters from onRequestList and the endpoint
 * from getApi, then delivers the reply to onRequestSuccess. That method fills the videos list
 * shared with NewestVideoAdatpter and sets the page limit from the reply size. The adapter renders
 * cover, play count, video and album names and a medal or number for the rank.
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

@ContentView(R.layout.fragment_channelmaster_rank)
public class NewVideoFragment extends AbsRecyclerPagingFragment
{

    private NewestVideoAdatpter adapter;
    /**
     * Data behind the list, passed to the adapter at creation and updated in place by
     * onRequestSuccess.
     */
    private ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the base class refresh right after the view is built so loading begins
        // immediately.
        onRefresh();
    }

    @Override
    public int getDividerHeight() {
        // One dp of divider, converted to pixels for the device.
        return DensityUtil.dip2px(getAttachedActivity(), 1);
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Built only on first use; later calls return the same instance.
        if (adapter == null) {
            adapter = new NewestVideoAdatpter(getActivity(), videos);
        }
        return adapter;
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);

        // Rows at or beyond the size of the loaded list are ignored.
        if (position < videos.size()) {
            VideoInfo newestVideo = adapter.getItem(position);
            if (newestVideo != null) {
                Bundle param = new Bundle();
                // The video page receives only the id under "videoid".
                param.putString("videoid", newestVideo.id);
                openPage("video", param, Anims.DEFAULT);
            }
        }
    }

    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The audit flag is included only when the application key is non-empty.
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.NEWEST_VIDEO_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {

        // 更新数据
        if (page == 1) {
            // Page 1 clears earlier results, so a refresh starts the list over instead of
            // appending to it.
            videos.clear();
        }

        HotVideoList newestVideoList = (HotVideoList) req.getData();
        // Empty replies are skipped and leave the page limit untouched. A reply shorter than the
        // page size, say 5 of 20, marks the current page as the last, while a full page sets the
        // limit to Integer.MAX_VALUE so further pages can still be requested.
        if (newestVideoList != null && newestVideoList.datas.size() != 0) {
            if (newestVideoList.datas.size() < this.pageSize) {
                setMaxPage(getCurrPage()); // 设置最大页码
            } else {
                setMaxPage(Integer.MAX_VALUE);
            }

            videos.addAll(newestVideoList.datas);

            adapter.notifyDataSetChanged();
        }

    }

    public final class NewestVideoAdatpter extends AbsRecyclerAdapter<VideoInfo>
    {

        public NewestVideoAdatpter(Context mContext, ArrayList<VideoInfo> mDataSet, int... layout) {
            // The row layout is always item_ranking_video.
            super(mContext, mDataSet, R.layout.item_ranking_video);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, View itemView) {
            // Each holder is created with the fragment's adapter field.
            return new ItemHolder(itemView, NewVideoFragment.this.adapter);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, final VideoInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;

            // A null image URL falls back to the default cover, so a recycled row never keeps an
            // earlier video's picture.
            if (data.imgUrl != null) {
                ImageLoader.getInstance().displayImage(data.imgUrl, holder.coverImage);
            } else {
                holder.coverImage.setImageResource(R.drawable.image_default_370_370);
            }

            holder.playCountText.setText(data.playCount + "次播放");
            holder.videoNameText.setText(data.videoName);
            holder.albumNameText.setText("专辑：" + data.albumName);

            // Positions 0, 1 and 2 show the gold, silver and bronze medals. Every other position
            // shows its number plus one, so position 4 reads "5". Both the text and the image have
            // their visibility set each time because rows are reused.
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
