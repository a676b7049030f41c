/*
 * Shows a paged list of upcoming forecast items from ApiType.LIVE_FORECAST, each row showing a
 * title, a countdown text and an image. onRequestList supplies the paging parameters and
 * onRequestSuccess receives each page. Page 1 clears the articles list that the adapter also
 * holds, and later pages append to it. A tap is routed by the item's actType to either a forecast
 * detail page or an html page. getListAdapter must have run before any result arrives, because it
 * is the only place articles and adapter are created.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.ArticleList;
import com.weltevan.cn.utils.RndLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 预告页面
 */

@ContentView(R.layout.activity_upcoming_events)
public class PlayerForeshowFragment extends AbsRecyclerPagingFragment {

    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is what refreshes the rows.
     */
    private ArrayList<ArticleList.Article> articles;
    private PlayForeshowAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("预告");
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {

        // Lazy creation keeps a single adapter and list for the fragment's lifetime; repeated
        // calls return the same adapter.
        if (adapter == null) {
            articles = new ArrayList<>();
            adapter = new PlayForeshowAdapter(getAttachedActivity(), articles);
        }
        return adapter;
    }

    @Override
    public int getDividerHeight() {
        return 2;
    }

    @Override
    public ApiType getApi() {
        return ApiType.LIVE_FORECAST;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {

        RequestParams params = new RequestParams();
        params.put("pageNo", page);
        params.put("pageSize", count);
        return params;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {

        if (req.getApi().equals(ApiType.LIVE_FORECAST)) {

            // Page 1 means a refresh, so old items are dropped before the new page is appended.
            if (page == 1) {
                articles.clear();
                adapter.notifyDataSetChanged();
            }

            ArticleList articleList = (ArticleList) req.getData();

            if (articleList != null && articleList.datas != null) {


                // A short page marks the end. For example, with pageSize 10 and 7 items returned,
                // the max page is pinned to the current page; a full page of 10 leaves paging open
                // with Integer.MAX_VALUE.
                if (articleList.datas.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }

                articles.addAll(articleList.datas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Clicks on the last adapter position are ignored; every other position is looked up as an
        // item by index.
        if(position != adapter.getItemCount() -1){
            ArticleList.Article item = adapter.getItem(position);
            // actType "0" opens the forecast detail page with its ids, "1" opens the html page
            // with sharing on, and any other value does nothing.
            if("0".equals(item.actType)){
                String id = item.id;
                Bundle bundle = new Bundle();
                bundle.putString("heraldId", id);
                bundle.putString("channelid", item.masterId);
                bundle.putString("videoId",item.videoId);
                openPage("player/foreshowdetail", bundle, Anims.SLIDE_IN_RIGHT);
            }else if("1".equals(item.actType)){

                Bundle bundle = new Bundle();
                bundle.putString(Html5Fragment.urlKey, item.h5Url);
                bundle.putString(Html5Fragment.titleKey, "活动");
                bundle.putString("content", item.content);
                bundle.putString("img", item.img);
                bundle.putBoolean("share", true);
                openPage("html", bundle, Anims.NONE);
            }
        }
    }

    public final class PlayForeshowAdapter extends AbsRecyclerAdapter<ArticleList.Article> {


        public PlayForeshowAdapter(Context mContext, ArrayList<ArticleList.Article> mDataSet) {
            super(mContext, mDataSet, R.layout.player_foreshow_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ArticleList.Article data, int position, int realPosition) {

            // Rows of view type 1 are left unbound; only other types are cast to ItemHolder and
            // filled.
            int type = getRecyclerItemViewType(position);
            if (type != 1) {

                ItemHolder holder = (ItemHolder) viewHolder;
                holder.titleView.setText(data.title);
                // actStart must match this pattern. On a parse error countDown is skipped and the
                // time text is cleared.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    countDown(holder.timeView, sdf.parse(data.actStart));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.timeView.setText("");
                }
                ImageLoader.getInstance().displayImage(data.img, holder.imageView);
            }
        }


        class ItemHolder extends AbsViewHolder {

            TextView titleView;
            TextView timeView;
            ImageView imageView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                titleView = (TextView) itemView.findViewById(R.id.palyer_foreshow_title);
                timeView = (TextView) itemView.findViewById(R.id.palyer_foreshow_time);
                imageView = (ImageView) itemView.findViewById(R.id.foreshow_player_foreshow_img);
            }
        }
    }

    /**
     * Turns the time left until startDate into whole seconds and writes only the largest nonzero
     * unit, so the text is never a combined "days and hours" value.
     */
    public void countDown(final TextView tv,Date startDate ) {

        // 计算距离开始的秒数
        long currentTime = new Date().getTime();
        long activityTime = startDate.getTime() ;
        // Integer division truncates, so a start only 999 ms away gives 0 and is reported as
        // already started.
        long difTime = (activityTime - currentTime) / 1000;

        // Worked example: 90,000 s gives day 1 and the day text; 5,400 s gives day 0 and hour 1,
        // so the hour text; 30 s gives min 0, so the "starting now" text.
        long day = difTime / (24 * 3600);
        long hour = difTime % (24 * 3600) / 3600;
        long min = difTime % (24 * 3600) % 3600 / 60;

        RndLog.e(identifier,"day:"+day+" hour :"+hour+" min:"+min);

        // Any start time at or before now takes this branch, whatever the unit values are.
        if(difTime <= 0){
            tv.setText("节目已经开始");
        }else if(day > 0){
            tv.setText("距离节目开始还有"+day+"天");
        }else if(day == 0 && hour > 0){
            tv.setText("距离节目开始还有"+hour+"小时");
        }else if(day == 0 && hour ==0 && min > 0){
            tv.setText("距离节目开始还有"+min+"分钟");
        }else if(day == 0 && hour ==0 && min == 0){
            tv.setText("节目马上开始");
        }
    }
}
