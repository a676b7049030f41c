/*
 * Lists the current member's reserved live previews in a paged recycler list and lets a long press
 * cancel one. The paging base class calls getListAdapter, onRequestList and getApi to fetch pages
 * of MY_ARTICLE_LIST, and onRequestSuccess merges each page into heraldList, which the adapter
 * displays. A tap opens the preview detail page. A long press asks for confirmation, stores the
 * row index in removePosition and sends LIVE_APPOINTMENT; when that request succeeds, the row is
 * removed. The onRefresh call in onViewCreated starts the first load.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.MyArticleList;
import com.weltevan.cn.protocol.beans.MyArticleList.Herald;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.DialogUtil.SureInterfance;

import java.util.ArrayList;

/**
 * 预约的直播
 * 
 */@ContentView(R.layout.fragment_hot_channel)
public class MyReservationFragment extends AbsRecyclerPagingFragment {

    /**
     * Created lazily together with heraldList in getListAdapter, so both exist once the base class
     * has asked for the adapter.
     */
    private ItemAdapter itemAdapter;

    private ArrayList<Herald> heraldList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("我的预约");
        setListEmptyImg(R.drawable.my_appoint_empty);
        setListEmptyText("暂无预约信息\n预告详情中点击预约，精彩的直播就不会错过啦");
        // Loads page one straight away, after the title and the empty-state image and text are
        // set.
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The null check makes repeated calls return the same adapter, bound to the same list, so
        // later clears and additions on heraldList show up in it.
        if (itemAdapter == null) {
            heraldList = new ArrayList<MyArticleList.Herald>();
            itemAdapter = new ItemAdapter(getAttachedActivity(), heraldList);
        }
        return itemAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();

        // A cached user is required here, since its userid is read directly.
        params.put("memberId", KvCache.getUser().userid);
        params.put("pageNo", page);
        params.put("pageSize", count);

        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.MY_ARTICLE_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {

        // Both the page load and the cancel request arrive here, so the api type picks the branch.
        if (req.getApi() == ApiType.MY_ARTICLE_LIST) {
            // Page 1 means a refresh, so old rows are dropped before the new page is added.
            if (page == 1) {
                heraldList.clear();
            }

            MyArticleList response = (MyArticleList) req.getData();
            // A missing body still notifies the adapter so a cleared list is redrawn, but it
            // leaves the max page unchanged.
            if (response.datas == null || response.datas.memberHeraldList == null) {
                itemAdapter.notifyDataSetChanged();
                return;
            }

            // A short page marks the end: with pageSize 10 and 7 rows back, the current page
            // becomes the max page, while a full page of 10 keeps paging open with
            // Integer.MAX_VALUE.
            if (response.datas.memberHeraldList.size() < pageSize) {
                setMaxPage(getCurrPage());
            }
            else
                setMaxPage(Integer.MAX_VALUE);

            heraldList.addAll(response.datas.memberHeraldList);
            itemAdapter.notifyDataSetChanged();
        }
        else if (req.getApi() == ApiType.LIVE_APPOINTMENT) {
            // removePosition is the index stored when the user confirmed a cancel; while it is -1,
            // no row is removed.
            if (removePosition != -1) {
                heraldList.remove(removePosition);
            }

            // Shows the empty view once the last reservation has been removed.
            if (heraldList.isEmpty()) {
                showEmptyView();
            }
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Index of the row whose reservation is being cancelled; it is set in the dialog's confirm
     * callback and read when LIVE_APPOINTMENT succeeds.
     */
    private int removePosition = -1;

    /**
     * Binds each Herald to my_reservation_item, showing its title and loading its img url through
     * the shared ImageLoader.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<Herald> {

        public ItemAdapter(Context mContext, ArrayList<Herald> mDataSet) {
            super(mContext, mDataSet, R.layout.my_reservation_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Herald data, int position, int realPosition) {

            ItemHolder holder = (ItemHolder) viewHolder;

            holder.titleView.setText(data.heraldTitle);
            ImageLoader.getInstance().displayImage(data.img, holder.imageView);
        }

        class ItemHolder extends AbsViewHolder {

            ImageView imageView;
            TextView titleView;

            public ItemHolder(View itemView, AbsRecyclerAdapter recyclerAdapter) {
                super(itemView, recyclerAdapter);
                imageView = (ImageView) itemView.findViewById(R.id.ch_header_iv);
                titleView = (TextView) itemView.findViewById(R.id.content_tv);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes heraldList directly, which is the adapter's own data set.
        Herald item = heraldList.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("heraldId", item.heraldId);
        bundle.putString("channelid", item.masterId);
        bundle.putString("videoId", item.videoId);
        // Passes the herald id, the master id (as channelid) and the video id to the preview
        // detail page.
        openPage("player/foreshowdetail", bundle, Anims.SLIDE_IN_RIGHT);
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {

        // The row is only removed after the user confirms; choosing cancel leaves the list
        // untouched.
        DialogUtil dialogUtil = new DialogUtil(attachedActivity, true, true, "是否不再预约该直播？", "取消", "确定",
                new SureInterfance() {

                    @Override
                    public void sureTodo() {
                        removePosition = position;
                        Herald item = heraldList.get(position);

                        RequestParams params = new RequestParams();
                        params.put("heraldId", item.heraldId);
                        params.put("memberId", KvCache.getUser().userid);
                        params.put("videoId", item.videoId);
                        params.put("actEnd", item.actEnd);
                        // The cancel request carries the herald, member and video ids plus actEnd,
                        // with type "1".
                        params.put("type", "1");

                        execApi(ApiType.LIVE_APPOINTMENT, params);
                    }
                });
        dialogUtil.showCustomDialog();

        // The return value comes from the base class, whatever the user later picks in the dialog.
        return super.onItemLongClick(view, position);
    }

}
