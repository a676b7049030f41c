/*
 * A paged list of recommended apps, each with an icon, a name, a subtitle and a download button.
 * The paging base class requests RECOMMEND_APP pages using the params from onRequestList.
 * onRequestSuccess merges each page into appList, which the adapter shows. Pressing a row's
 * download button hands that app's adrUrl to a VIEW intent, and loading starts from onRefresh in
 * onViewCreated.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.RecommendAppResponse;
import com.weltevan.cn.protocol.bean.RecommendAppResponse.AppInfo;

import java.util.ArrayList;

/**
 * 发现应用
 * 
 */@ContentView(R.layout.fragment_hot_channel)
public class RecommendAppFragment extends AbsRecyclerPagingFragment {

    /**
     * Created lazily together with appList in getListAdapter, so both exist once the base class
     * has asked for the adapter.
     */
    private ItemAdapter itemAdapter;

    private ArrayList<AppInfo> appList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发现应用");
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Creating both only once keeps the adapter bound to the same list that onRequestSuccess
        // clears and fills.
        if (itemAdapter == null) {
            appList = new ArrayList<AppInfo>();
            itemAdapter = new ItemAdapter(getAttachedActivity(), appList);
        }
        return itemAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();

        params.put("pageSize", count);
        params.put("pageNo", page);
        
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.RECOMMEND_APP;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        if (req.getApi() == ApiType.RECOMMEND_APP) {
            RecommendAppResponse response = (RecommendAppResponse) req.getData();

            // Page 1 is a refresh, so old apps are dropped before the new page is merged.
            if (page == 1) {
                appList.clear();
            }

            // A missing body ends paging at the current page and redraws the list, which is empty
            // after a page 1 refresh.
            if (response == null || response.datas == null) {
                setMaxPage(getCurrPage());
                itemAdapter.notifyDataSetChanged();
                return;
            }

            // A short page is the last one: with pageSize 20 and 12 apps back, the current page
            // becomes the max page, while 20 apps leave it at Integer.MAX_VALUE.
            if (response.datas.size() < pageSize) {
                setMaxPage(getCurrPage());
            }
            else
                setMaxPage(Integer.MAX_VALUE);

            appList.addAll(response.datas);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter itself is the click listener for every download button, so a single onClick
     * handles all rows.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<AppInfo> implements OnClickListener {

        public ItemAdapter(Context mContext, ArrayList<AppInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.recommend_app_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, AppInfo data, int position, int realPosition) {

            ItemHolder holder = (ItemHolder) viewHolder;

            ImageLoader.getInstance().displayImage(data.img, holder.iconView);

            holder.nameView.setText(data.appName);
            holder.descView.setText(data.viceTitle);

            // The tag is reset on every bind, so a recycled button always carries the AppInfo of
            // the row it now shows.
            holder.downloadButton.setOnClickListener(this);
            holder.downloadButton.setTag(data);
        }

        class ItemHolder extends AbsViewHolder {
            ImageView iconView;
            TextView nameView, descView;
            Button downloadButton;

            public ItemHolder(View itemView, AbsRecyclerAdapter recyclerAdapter) {
                super(itemView, recyclerAdapter);

                iconView = (ImageView) itemView.findViewById(R.id.app_iv);
                nameView = (TextView) itemView.findViewById(R.id.app_name_tv);
                descView = (TextView) itemView.findViewById(R.id.app_desc_tv);
                downloadButton = (Button) itemView.findViewById(R.id.download_app_btn);
            }
        }

        @Override
        public void onClick(View v) {
            // The id is checked because this listener is meant only for the download button.
            if (v.getId() == R.id.download_app_btn) {

                AppInfo info = (AppInfo) v.getTag();
                // A button with no tag does nothing.
                if (info != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // adrUrl is parsed as it is, and the system picks an app that handles the VIEW
                    // action for it, such as a browser for an http link.
                    Uri content_url = Uri.parse(info.adrUrl);
                    intent.setData(content_url);
                    // Started through the outer fragment, because the adapter has no startActivity
                    // of its own.
                    RecommendAppFragment.this.startActivity(intent);
                }
            }
        }
    }
}
