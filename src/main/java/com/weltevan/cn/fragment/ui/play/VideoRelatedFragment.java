/*
 * Shows content related to a video, fetched page by page from the VIDEO_RELATED API with the
 * videoId taken from the fragment arguments. onRequestList supplies videoId, page and size, and
 * onRequestSuccess clears the list on page 1, appends each result and caps the page count when a
 * page comes back short. A header holds an introduction, which can be expanded or collapsed, and a
 * job line. Text passed to initTitle(content, title) is kept in fields and applied whenever the
 * header views exist, so it can arrive before or after the header is built. Item clicks log
 * analytics events and open an HTML5 detail page, shifting the position by one for the header.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.Html5Fragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.ChannelRelated;

import java.util.ArrayList;

/***
 * 视频相关
 */
@ContentView(R.layout.fragment_channel_related)
public class VideoRelatedFragment extends AbsRecyclerPagingFragment {

    private String videoId;

    private ArrayList<ChannelRelated.Related> relatedList = new ArrayList<ChannelRelated.Related>();
    private RelatedAdapter adapter;

    private View headerView;
    private TextView introductionTv;// 内容
    private TextView masterJobTv;// 职位
    private TextView lookAllTv;
    private boolean expanded = false;// 是否展开

    private LinearLayout titleLayout;

    private String introText, jobText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The id under the "videoId" argument key is sent with every page request.
        videoId = getArguments().getString("videoId");
        super.onViewCreated(view, savedInstanceState);

        onRefresh();
        setListEmptyImg(R.drawable.relatived_isempty);
        setListEmptyText("暂无相关展示");
        // Applies stored header text if the header has already been built.
        initTitle();
    }

    @Override
    public int getDividerHeight() {
        return 2;
    }

    @Override
    public boolean listEmptyHideHeader() {
        return true;
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            adapter = new RelatedAdapter(getAttachedActivity(), relatedList);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        params.put("pageNo", page);
        params.put("pageSize", count);
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.VIDEO_RELATED;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        if (req.getApi() == ApiType.VIDEO_RELATED) {
            // Page 1 is a fresh load, so earlier results are dropped before appending.
            if (page == 1) {
                relatedList.clear();
                adapter.notifyDataSetChanged();
            }
            ChannelRelated channelRelated = (ChannelRelated) req.getData();
            // A null body or missing list adds nothing and leaves the page limit as it was.
            if (channelRelated != null && channelRelated.datas != null && channelRelated.datas.lists != null) {
                // A short page marks the last page. For example, with pageSize 10 and 4 items
                // returned, the max page becomes the current page; a full page keeps paging open.
                if (channelRelated.datas.lists.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                relatedList.addAll(channelRelated.datas.lists);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The first three positions log their own event ids. Position 0 is the header, so it is
        // logged but opens nothing below.
        if (position == 0) {
            MobclickAgent.onEvent(getAttachedActivity(), "click78");
        } else if (position == 1) {
            MobclickAgent.onEvent(getAttachedActivity(), "click79");
        } else if (position == 2) {
            MobclickAgent.onEvent(getAttachedActivity(), "click80");
        }

        // 跳转html5
        int pos = position - 1;
        // Positions outside the list, including the header, stop here.
        if (pos < 0 || pos > relatedList.size() - 1) return;
        ChannelRelated.Related related = adapter.getItem(pos);
        if (related != null) {
            Bundle bundle = new Bundle();
            // The detail URL is the HTML5 base plus "videoNetailsNew/" and the item id.
            bundle.putString(Html5Fragment.urlKey, ApiType.URL_HTML5  + "videoNetailsNew/" + related.id);
            bundle.putString(Html5Fragment.titleKey, "详情");
            openPage("html", bundle, Anims.DEFAULT);
        }

    }

    @Override
    public View getHeaderView() {
        // The header and its views are built only once. Its toggle switches the introduction
        // between 3 and 10 lines and updates the button text.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.video_relative_head, null);
            introductionTv = (TextView) headerView.findViewById(R.id.tv_introduction);
            masterJobTv = (TextView) headerView.findViewById(R.id.tv_master_job);
            lookAllTv = (TextView) headerView.findViewById(R.id.tv_look_all);
            titleLayout = (LinearLayout) headerView.findViewById(R.id.ll_content_title);

            lookAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getAttachedActivity(), "click77");
                    if (expanded) {
                        introductionTv.setMaxLines(3);
                        lookAllTv.setText("查看全文");
                        expanded = false;
                    } else {
                        introductionTv.setMaxLines(10);
                        lookAllTv.setText("收起");
                        expanded = true;
                    }
                }
            });
            // Applies any text that initTitle(content, title) stored before the header existed.
            initTitle();
        }
        return headerView;
    }

    /**
     * Stores the text first, so it survives until the header views are created.
     */
    public void initTitle(String content, String title) {
        introText = content;
        jobText = title;
        initTitle();
    }

    public void initTitle() {
        // Does nothing until the header views exist. The title block shows only when both texts
        // are non-null; empty strings still show it.
        if (introductionTv != null && titleLayout != null) {
            if (introText != null && jobText != null) {
                introductionTv.setText(introText);
                masterJobTv.setText(jobText);
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 相关Adapter
     */
    public final class RelatedAdapter extends AbsRecyclerAdapter<ChannelRelated.Related> {

        public RelatedAdapter(Context mContext, ArrayList<ChannelRelated.Related> mDataSet) {
            super(mContext, mDataSet, R.layout.channel_related_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ChannelRelated.Related data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // A null image URL falls back to the default cover drawable.
            if (data.squareImg != null) {
                ImageLoader.getInstance().displayImage(data.squareImg, holder.coverIv);
            } else {
                holder.coverIv.setImageResource(R.drawable.image_default_370_370);
            }
            holder.titleTv.setText(data.title);
            holder.detailTv.setText(data.content);
        }

        class ItemHolder extends AbsViewHolder {

            ImageView coverIv;
            TextView titleTv;
            TextView detailTv;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                coverIv = (ImageView) itemView.findViewById(R.id.iv);
                titleTv = (TextView) itemView.findViewById(R.id.title_tv);
                detailTv = (TextView) itemView.findViewById(R.id.detail_tv);
            }
        }
    }

}
