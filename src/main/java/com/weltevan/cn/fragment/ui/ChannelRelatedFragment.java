/*
 * Shows a paged list of related items for a channel under a header with a title and collapsible
 * text. The paging base class calls the overrides here for the adapter, the request parameters and
 * the API. Results come back in onRequestSuccess, which fills the list the adapter shares. The
 * first load waits until the page is both visible and its view is created, tracked by two flags.
 * Header text set from the home page is stored and applied whenever the header exists. Tapping an
 * item opens its detail web page.
 */
package com.weltevan.cn.fragment.ui;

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
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.ChannelRelated;
import com.weltevan.cn.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 频道主界面主推荐页面
 */

@ContentView(R.layout.fragment_channel_related)
public class ChannelRelatedFragment extends AbsRecyclerPagingFragment {
    private RelatedAdapter relatedAdapter;
    private String channelId;
    /**
     * The adapter is built over this same list, so onRequestSuccess changes it in place and then
     * notifies.
     */
    private ArrayList<ChannelRelated.Related> relatedList = new ArrayList<ChannelRelated.Related>();
    private View headerView, titleLayout;
    private TextView relatedTitleText, relatedContentText, lookAllText;
    private String relatedTitle, relatedContent;
    /**
     * With pendingFirstLoad these make exactly one first load: if the page becomes visible before
     * its view exists, the hint clears pendingFirstLoad without loading and onViewCreated loads;
     * if the view exists first, onViewCreated only sets dataReady and the later visible hint
     * loads.
     */
    private boolean dataReady = false;
    boolean pendingFirstLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // channelId comes from the shared bundle the home page attaches.
        channelId = getArguments().getString("channelId");
        setListEmptyImg(R.drawable.relatived_isempty);
        setListEmptyText("暂无相关展示");
        dataReady = true;
        if (!pendingFirstLoad) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingFirstLoad) {
            pendingFirstLoad = false;
            if (dataReady) {//数据准备好才去加载
                onRefresh();
            }
        }
    }

    @Override
    public boolean listEmptyHideHeader() {
        return true;
    }

    @Override
    public int getDividerHeight() {
        return 2;
    }

    @Override
    public View getHeaderView() {
        // Built once and cached; the text views are kept in fields so setRelated can update them
        // later.
        if (headerView == null) {
            headerView = View.inflate(getAttachedActivity(), R.layout.channel_relative_head, null);
            titleLayout = headerView.findViewById(R.id.ll_content_title);
            relatedTitleText = (TextView) headerView.findViewById(R.id.tv_related_title);
            relatedContentText = (TextView) headerView.findViewById(R.id.tv_related_content);
            lookAllText = (TextView) headerView.findViewById(R.id.tv_look_all);
            lookAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getAttachedActivity(), "click70");
                    // Toggle state is read from the link text: the full-text label expands to 20
                    // lines and shows the collapse label; anything else collapses to 3 lines.
                    if ("查看全文".equals(lookAllText.getText())) {
                        relatedContentText.setMaxLines(20);
                        lookAllText.setText("收起");
                    } else {
                        relatedContentText.setMaxLines(3);
                        lookAllText.setText("查看全文");
                    }
                }
            });
            // Applies the values setRelated stored if it ran before the header was built.
            if (!TextUtils.isEmpty(relatedTitle)) {
                relatedTitleText.setText(relatedTitle);
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(relatedContent)) {
                relatedContentText.setText(relatedContent);
            }
        }
        return headerView;
    }

    /**
     * Stores the values and, if the header exists, updates it; unlike getHeaderView it shows the
     * title row only when both title and content are non-empty, and hiding it leaves the old text
     * in place.
     */
    public void setRelated(String title, String content) {
        this.relatedTitle = title;
        this.relatedContent = content;
        if (relatedTitleText != null) {
            if (!TextUtils.isEmpty(relatedTitle) && !TextUtils.isEmpty(relatedContent)) {
                relatedTitleText.setText(relatedTitle);
                relatedContentText.setText(relatedContent);
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (relatedAdapter == null) {
            relatedAdapter = new RelatedAdapter(getAttachedActivity(), relatedList);
        }
        return relatedAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("masterId", channelId);
        requestParams.put("pageNo", page);
        requestParams.put("pageSize", count);
        return requestParams;
    }

    @Override
    public ApiType getApi() {
        return ApiType.CHANNEL_RELATED;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        if (req.getApi() == ApiType.CHANNEL_RELATED) {
            // Page 1 means a refresh, so old items are cleared before the new ones are added.
            if (page == 1) {
                relatedList.clear();
                relatedAdapter.notifyDataSetChanged();
            }
            ChannelRelated channelRelated = (ChannelRelated) req.getData();

            // A response with no list adds nothing.
            if (channelRelated != null && channelRelated.datas != null && channelRelated.datas.lists != null) {
                // A short page ends paging: with pageSize 10, 7 items on page 2 set the max page
                // to 2; a full page sets no limit.
                if (channelRelated.datas.lists.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                relatedList.addAll(channelRelated.datas.lists);
                relatedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Positions count the header, so 1 and 2 are the first two items, each with its own
        // analytics event.
        if(position==1){
            MobclickAgent.onEvent(getAttachedActivity(), "click71");
        }else if(position==2){
            MobclickAgent.onEvent(getAttachedActivity(), "click72");
        }
        // Removes the header rows to get the data index; when no item comes back, nothing opens.
        int position_r =position - relatedAdapter.getHeaderCount();
        ChannelRelated.Related related = relatedAdapter.getItem(position_r);

        if (related != null) {
            Bundle bundle = new Bundle();
            CommonUtils.getBASE64(related.img);
            CommonUtils.getBASE64(related.title);
            CommonUtils.getBASE64(related.content);

            // The detail URL is the HTML5 base URL plus "detailsNew/" and the item id.
            bundle.putString(Html5Fragment.urlKey, ApiType.URL_HTML5 + "detailsNew/" + related.id);
            bundle.putString(Html5Fragment.titleKey, "详情");
            openPage("html", bundle, Anims.DEFAULT);
        }
    }

    public final class RelatedAdapter extends AbsRecyclerAdapter<ChannelRelated.Related> {

        public RelatedAdapter(Context mContext, ArrayList<ChannelRelated.Related> mDataSet) {
            super(mContext, mDataSet, R.layout.channel_related_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder vh, ChannelRelated.Related data, int position, int realPosition) {
            ItemHolder itemHolder = (ItemHolder) vh;

            // Only a null image URL falls back to the default picture; an empty string still goes
            // to ImageLoader.
            if (data.img != null) {
                ImageLoader.getInstance().displayImage(data.img, itemHolder.imageView);
            } else {
                itemHolder.imageView.setImageResource(R.drawable.image_default_750_350);
            }
            itemHolder.titleText.setText(data.title);
            itemHolder.detailText.setText(data.content);
        }

        /**
         * Looks up the three item views once per holder so binding only sets their content.
         */
        class ItemHolder extends AbsViewHolder {
            ImageView imageView;
            TextView titleText;
            TextView detailText;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                imageView = (ImageView) itemView.findViewById(R.id.iv);
                titleText = (TextView) itemView.findViewById(R.id.title_tv);
                detailText = (TextView) itemView.findViewById(R.id.detail_tv);
            }
        }
    }
}
