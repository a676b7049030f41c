/*
 * Shows a paged list of videos recommended for the video whose "videoId" comes in the arguments.
 * Each page is requested as VIDEO_RECOMMEND and added to the shared videos list that the adapter
 * displays. Tapping an item closes this page and opens the "video" page for that item's id.
 */
package com.weltevan.cn.fragment.ui.play;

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
import com.weltevan.cn.protocol.bean.RecommendVideoResponse;
import com.weltevan.cn.protocol.bean.VideoInfo;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_recommend)
public class RecommendVideoFragment extends AbsRecyclerPagingFragment {

    private ArrayList<VideoInfo> videos = new ArrayList<>();
    private RecommendAdapter adapter;
    private String videoId;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // videoId is read before onRefresh so onRequestList can put it into the request.
        videoId = getArguments().getString("videoId");
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if(adapter==null){
            // Created lazily around the shared videos list, so adding to the list and notifying
            // updates the view.
            adapter = new RecommendAdapter(getAttachedActivity(), videos);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        // auditflag is sent only when an app key is set.
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.VIDEO_RECOMMEND;
    }

    @Override
    public void onRequestSuccess(int pageIndex, Request req) {
        if (req.getApi() == ApiType.VIDEO_RECOMMEND) {
            if (pageIndex == 1) {
                // The first page replaces earlier results; later pages are appended.
                videos.clear();
            }
            RecommendVideoResponse response = (RecommendVideoResponse) req.getData();
            if (response != null && response.datas != null) {
                // A short page marks the current page as the last. For example, with pageSize 20
                // and 12 items, the max page becomes the current page; a full page leaves paging
                // open.
                if (response.datas.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                videos.addAll(response.datas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        VideoInfo info = videos.get(pos);
        if (info != null) {
            // This page is closed before the chosen video's page opens.
            popToBack();
            Bundle data = new Bundle();
            data.putString("videoid", info.id);
            openPage("video", data, Anims.DEFAULT);
        }
    }
    public final class RecommendAdapter extends AbsRecyclerAdapter<VideoInfo>{
        public RecommendAdapter(Context context, ArrayList<VideoInfo> dataSet) {
            super(context, dataSet, R.layout.video_recommend_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
            return new ItemHolder(itemView,this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder holder, VideoInfo vo, int position, int count) {
            ItemHolder hd = (ItemHolder) holder;
            // Uses imgUrl1 when it is set and falls back to imgUrl otherwise.
            String url = TextUtils.isEmpty(vo.imgUrl1) ? vo.imgUrl : vo.imgUrl1;
            ImageLoader.getInstance().displayImage(url, hd.thumbnailView);
            hd.nameView.setText(vo.videoName);
            hd.playCountView.setText("人气" + vo.playCount);
        }

        class ItemHolder extends AbsRecyclerAdapter.AbsViewHolder {
            ImageView thumbnailView;
            TextView nameView;
            TextView playCountView;

            /**
             * The views are looked up once per holder and reused on every bind.
             */
            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                thumbnailView = (ImageView) itemView.findViewById(R.id.video_iv);
                nameView = (TextView) itemView.findViewById(R.id.video_name_tv);
                playCountView = (TextView) itemView.findViewById(R.id.video_play_count_tv);
            }
        }
    }
}
