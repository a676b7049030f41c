/*
 * Shows the signed-in user's favorited videos as a paged list, with a login prompt overlay when no
 * user is cached. The paging base class calls onRequestList to build COLLECTION_LIST parameters
 * and hands results to onRequestSuccess, which fills the collections list that CollectAdapter
 * displays. A long press asks for confirmation and sends a COLLECT_VIDEO request, and its success
 * removes the matching row by video id. A broadcast receiver on the host activity and onStart both
 * re-read the cached user and reload. As a result, the list follows favorites added elsewhere and
 * changes in login state.
 */
package com.weltevan.cn.fragment.ui.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.fragment.ui.HomeCollectionFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.CollectionBean;
import com.weltevan.cn.protocol.bean.CollectionListResponse;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.DialogUtil;

import java.util.ArrayList;

/**
 * 收藏:视频收藏
 */
@ContentView(R.layout.fragment_video_collect)
public class CollectFragment extends AbsRecyclerPagingFragment{

    /**
     * User read from KvCache; null means signed out, and the request builders below read its
     * userid directly.
     */
    private User cachedUser;
    /**
     * Created lazily by getListAdapter and shared by reference with the adapter; every update is a
     * change to this list followed by notifyDataSetChanged.
     */
    private ArrayList<CollectionBean> collections;
    private CollectAdapter adapter;
    private DialogUtil dialog;
    @ViewInject(R.id.nologin_layout)
    private LinearLayout noLoginLayout;
    @ViewInject(R.id.tv_unlogin_notice)
    private TextView unloginNoticeText;
    @ViewInject(R.id.iv_unlogin_icon)
    private ImageView unloginIcon;
    private CollectionReceiver receiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleLayoutVisibity(View.GONE);
        cachedUser = KvCache.getUser();
        setListEmptyImg(R.drawable.empty_video);
        setListEmptyText("暂无收藏的视频");
        setEmptyTitle("收藏喜欢的视频，精彩内容快速收看");
        // When signed out, only the overlay is shown and nothing is loaded; otherwise onRefresh
        // loads page 1 through onRequestList.
        if (cachedUser == null){
            noLoginLayout.setVisibility(View.VISIBLE);
        }else {
            onRefresh();
        }
        unloginIcon.setImageResource(R.drawable.empty_video);
        unloginNoticeText.setText("你还没有登录，登录后才可以收藏视频");

        // 收藏过后，更新我的收藏
        if (receiver != null){
            try {
                getAttachedActivity().unregisterReceiver(receiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        receiver = new CollectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaozaiwh.collection.video");
        // Registered on the host activity, so the receiver stays live until a recreated view
        // replaces it or onDestroy unregisters it.
        getAttachedActivity().registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if this receiver was never registered, so the failure is
        // caught and only logged.
        try {
            getAttachedActivity().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 广播接收者，收藏后，接收到该通知，更新收藏列表
     */
    public class CollectionReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.xiaozaiwh.collection.video".equals(intent.getAction())){
                onRefresh();
            }
        }
    }

    @Event(value=R.id.loginBtn)
    private void toLogin(View v){
        openPageForResult(HomeCollectionFragment.fragmentRequestCode,"login",null,Anims.DEFAULT,true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start, so a login or logout made on another page is picked up; when
        // signed out, the list is also cleared so an earlier user's favorites are not left on
        // screen.
        cachedUser = KvCache.getUser();
        if (cachedUser != null){
            noLoginLayout.setVisibility(View.GONE);
            onRefresh();
        }else {
            noLoginLayout.setVisibility(View.VISIBLE);
            collections.clear();
            getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 展示未登录界面
     */
    public void showUnlogin(){
        // Acts only when no user is cached; a signed-in user leaves the overlay and list as they
        // are.
        cachedUser = KvCache.getUser();
        if (cachedUser == null){
            noLoginLayout.setVisibility(View.VISIBLE);
            collections.clear();
            getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The list and adapter are created together exactly once, so the adapter always holds the
        // same list instance that onRequestSuccess and onStart change.
        if (adapter == null){
            collections = new ArrayList<>();
            adapter = new CollectAdapter(attachedActivity,collections);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        // cachedUser must be non-null here.
        params.put("memberId",cachedUser.userid);
        params.put("pageNo",page);
        params.put("pageSize",count);
        return params;
    }

    @Override
    public int getDividerHeight() {
        // One dp converted to pixels for the screen density, e.g. 3 px at density 3.0.
        return CommonUtils.dp2px(attachedActivity, 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The header offset is taken off before the lookup; a null item means the position is not
        // a data row, and the click is ignored.
        Object video = getListAdapter().getItem(position - getListAdapter().getHeaderCount());
        if (video != null){
            Bundle bundle = new Bundle();
            // The favorite's fkId is passed as the video id for the video page.
            bundle.putString("videoid",collections.get(position).fkId);
            openPage("video", bundle, Anims.DEFAULT,true);
        }
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // The event counts as consumed unless the position has no item, in which case the base
        // class decides.
        boolean flag = true;
        Object video = getListAdapter().getItem(position - getListAdapter().getHeaderCount());
        if (video == null){
            flag = super.onItemLongClick(view,position);
        }else {
            // sureTodo runs only when the user confirms in this dialog; the removal request is
            // built inside it.
            dialog = new DialogUtil(attachedActivity, true, true, "确定取消收藏:" + collections.get(position).videoName + " 吗？", "取消","确定", new DialogUtil.SureInterfance() {
                @Override
                public void sureTodo() {
                    // 取消收藏操作
                    RequestParams params = new RequestParams();
                    params.put("videoId",collections.get(position).fkId);
                    params.put("deviceId",DeviceUtils.getDeviceId());
                    params.put("memberId",cachedUser.userid);
                    params.put("type",2);
                    params.put("collectionType",1);
                    // The result comes back in onRequestSuccess, which finds the row by the
                    // videoId parameter rather than by position.
                    execApi(ApiType.COLLECT_VIDEO, params);
                }
            });
            dialog.showCustomDialog();
        }
        return flag;
    }

    @Override
    public ApiType getApi() {
        return ApiType.COLLECTION_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        if (req.getApi() == ApiType.COLLECTION_LIST){
            // 清空原list
            if (page == 1) collections.clear();
            CollectionListResponse data = (CollectionListResponse) req.getData();
            if(data != null && data.datas != null && data.datas.size() > 0){
                // A short page marks the end: with pageSize 10 and 7 items returned, the max page
                // becomes the current page and loading stops; a full page leaves paging open with
                // Integer.MAX_VALUE. An empty response leaves the max page unchanged.
                if(data.datas.size() < pageSize){
                    setMaxPage(getCurrPage());
                }else{
                    setMaxPage(Integer.MAX_VALUE);
                }
                collections.addAll(data.datas);
            }
            getListAdapter().notifyDataSetChanged();
        }else if (req.getApi() == ApiType.COLLECT_VIDEO){
            String videoId = req.getParams().get("videoId");
            // Linear search for the first row whose fkId equals the removed video id; no match
            // changes nothing.
            for (int i=0;i<collections.size();i++){
                if (videoId.equals(collections.get(i).fkId)){
                    // Removing inside the index loop is safe here because the loop breaks right
                    // after.
                    collections.remove(collections.get(i));
                    getListAdapter().notifyDataSetChanged();
                    // Once the last visible row is gone, page 1 is requested again, so the empty
                    // state or any favorites still on the server are shown.
                    if (collections.size() == 0){
                        // 空列表，刷新
                        onRefresh();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Binds CollectionBean rows into the item_collection layout, using the outer collections list,
     * which is the same list it was built with.
     */
    public final class CollectAdapter extends AbsRecyclerAdapter<CollectionBean> {

        public CollectAdapter(Context mContext, ArrayList<CollectionBean> mDataSet) {
            super(mContext, mDataSet, R.layout.item_collection);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view,this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, CollectionBean data, int position, int realPosition) {
            final ItemHolder holder = (ItemHolder) viewHolder;
            final CollectionBean collection = collections.get(position);
            // 视频图片
            ImageLoader.getInstance().displayImage(collection.imgUrl,holder.image);
            // 视频标题
            holder.title.setText(collection.videoName);
            // 播放次数
            holder.playCount.setText("人气"+collection.playCount);
            // 所属专辑
            if (collection.albumName != null)  holder.albumName.setText("专辑:"+ collection.albumName);
            else  holder.albumName.setText("");
        }


        /**
         * Looks up one row's child views once, so binding does not repeat findViewById.
         */
        class ItemHolder extends AbsViewHolder{

            ImageView image;
            TextView title,albumName,playCount;

            public ItemHolder(View itemView,AbsRecyclerAdapter adapter) {
                super(itemView,adapter);
                image = (ImageView) itemView.findViewById(R.id.iv_video_pic);
                title = (TextView) itemView.findViewById(R.id.tv_title_name);
                playCount = (TextView) itemView.findViewById(R.id.tv_play_count);
                albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            }
        }
    }

    /**
     * Hides the overlay and reloads without checking cachedUser for null.
     */
    public void onFragmentResult() {
        cachedUser = KvCache.getUser();
        noLoginLayout.setVisibility(View.GONE);
        // onRefresh leads to onRequestList, which dereferences cachedUser.
        onRefresh();
    }
}
