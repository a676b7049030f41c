/*
 * Shows the signed-in user's favorited albums in a paged list, with a login overlay when no user
 * is cached. onRequestList builds the GET_COLLECTION_ALBUM_LIST parameters, and onRequestSuccess
 * fills albums, which CollectAdapter renders as image, counts, intro, category and channel or
 * organization labels. A long-press confirmation stores the row index in the position field and
 * sends COLLECTION_ALBUM; on status "1000", that stored index is removed. A receiver on the
 * album-collection action, together with onStart, reloads the list when favorites or the login
 * state change.
 */
package com.weltevan.cn.fragment.ui.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.CollectionAlbumList;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.widget.DialogUtil;

import java.util.ArrayList;

/**
 * 收藏:专辑收藏
 */
@ContentView(R.layout.fragment_video_collect)
public class CollectionAlbumFragment extends AbsRecyclerPagingFragment{

    /**
     * Null while signed out; onRequestList and the removal request both read its userid.
     */
    private User cachedUser;
    /**
     * Created with the adapter in getListAdapter; the adapter renders straight from this list, so
     * every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<Album> albums;
    private CollectAdapter adapter;
    private DialogUtil dialog;
    @ViewInject(R.id.nologin_layout)
    private LinearLayout noLoginLayout;
    private CollectionReceiver receiver;
    /**
     * Index of the last confirmed row. The COLLECTION_ALBUM success handler removes the album
     * at this index, so it holds whatever row was confirmed most recently.
     */
    private int position;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleLayoutVisibity(View.GONE);
        // Read before deciding between the overlay and a first load of page 1 through onRefresh.
        cachedUser = KvCache.getUser();
        setListEmptyImg(R.drawable.album_empty_icon);
        setListEmptyText("暂无收藏的专辑");
        setEmptyTitle("收藏喜欢的专辑，精彩内容快速收看");
        if (cachedUser == null){
            noLoginLayout.setVisibility(View.VISIBLE);
        }else {
            onRefresh();
        }

        // 收藏过后，更新我的收藏
        if (receiver == null) {
            receiver = new CollectionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.xiaozaiwh.collection.album");
            getAttachedActivity().registerReceiver(receiver,filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if this receiver was never registered, so the failure is
            // only logged.
            getAttachedActivity().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 广播接收者，收藏后，接收到该通知，更新收藏列表
     */
    public class CollectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any album-favorite broadcast reloads the whole list from page 1.
            if ("com.xiaozaiwh.collection.album".equals(intent.getAction())){
                onRefresh();
            }
        }
    }

    @Event(value = R.id.loginBtn)
    private void toLogin(View view){
        openPageForResult(HomeCollectionFragment.fragmentRequestCode,"login",null,Anims.DEFAULT,true);
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The list and adapter are made once and together, so both keep pointing at the same list
        // instance.
        if (adapter == null){
            albums = new ArrayList<>();
            adapter = new CollectAdapter(attachedActivity,albums);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        // The user id goes out under the key userId here, while the removal request sends it as
        // memberId.
        params.put("userId",cachedUser.userid);
        // As the video list does, this request passes paging to the server as pageSize and pageNo.
        params.put("pageSize",count);
        params.put("pageNo",page);
        return params;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on each start so a login or logout made elsewhere takes effect; when signed out,
        // the list is cleared so no stale albums stay visible.
        cachedUser = KvCache.getUser();
        if (cachedUser != null){
            noLoginLayout.setVisibility(View.GONE);
            onRefresh();
        }else {
            noLoginLayout.setVisibility(View.VISIBLE);
            albums.clear();
            getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 展示未登录界面
     */
    public void showUnlogin(){
        // Has effect only when no user is cached; a signed-in state is left untouched.
        cachedUser = KvCache.getUser();
        if (cachedUser == null){
            noLoginLayout.setVisibility(View.VISIBLE);
            albums.clear();
            getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getDividerHeight() {
        // One dp in pixels, e.g. 2 px at density 2.0.
        return CommonUtils.dp2px(attachedActivity, 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The whole Album object is passed to the video page as a Serializable under the key
        // album.
        Album album = adapter.getItem(position);
        if (album != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("album",album);
            openPage("video", bundle, Anims.DEFAULT);
        }
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        boolean flag = true;
        // The header offset is taken off before the lookup; a null item means a non-data position,
        // which the base class handles.
        Object album = getListAdapter().getItem(position - getListAdapter().getHeaderCount());
        if (album == null){
            flag = super.onItemLongClick(view,position);
        }else {
            dialog = new DialogUtil(attachedActivity, true, true, "确定取消收藏:" + albums.get(position).name + " 专辑吗？", "取消","确定", new DialogUtil.SureInterfance() {
                @Override
                public void sureTodo() {
                    // 取消收藏操作
                    // Saved for onRequestSuccess, which has no other way to know which row the unfavorite
                    // request was for.
                    CollectionAlbumFragment.this.position = position;
                    RequestParams params = new RequestParams();
                    // The album is identified by getAlbumId at confirmation time, from the row
                    // that was pressed.
                    params.put("albumId",albums.get(position).getAlbumId());
                    params.put("memberId",cachedUser.userid);
                    params.put("type","1");
                    execApi(ApiType.COLLECTION_ALBUM, params);
                    // Closed here once the request is sent, so the dialog does not stay open while
                    // the request runs.
                    dialog.dismiss();
                }
            });
            dialog.showCustomDialog();
        }
        return flag;
    }

    @Override
    public ApiType getApi() {
        return ApiType.GET_COLLECTION_ALBUM_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // Page 1 replaces the list and later pages append to it.
        if (req.getApi() == ApiType.GET_COLLECTION_ALBUM_LIST){
            // 清空原list
            if (page == 1) albums.clear();
            CollectionAlbumList data = (CollectionAlbumList) req.getData();
            if(data != null && data.datas != null && data.datas.size() > 0){
                // A short page ends paging: with pageSize 10 and 4 albums returned, the max page
                // becomes the current page; a full page keeps it open at Integer.MAX_VALUE. An
                // empty response only refreshes the view.
                if(data.datas.size() < pageSize){
                    setMaxPage(getCurrPage());
                }else{
                    setMaxPage(Integer.MAX_VALUE);
                }
                albums.addAll(data.datas);
            }
            getListAdapter().notifyDataSetChanged();
        }else if (req.getApi() == ApiType.COLLECTION_ALBUM){
            // Only status "1000" removes a row; any other status leaves the list unchanged.
            if (req.getData().getStatus().equals("1000")){
                // remove(int) drops the row at the index stored when removal was confirmed.
                albums.remove(position);
                getListAdapter().notifyDataSetChanged();
                // Once the last row is removed, page 1 is requested again so the empty state or
                // the remaining favorites appear.
                if (albums.size() == 0){
                    // 空列表，刷新
                    onRefresh();
                }
            }
        }
    }

    /**
     * Binds Album rows into the item_collection_album layout, reading from the outer albums list
     * it was built with.
     */
    public final class CollectAdapter extends AbsRecyclerAdapter<Album> {

        public CollectAdapter(Context mContext, ArrayList<Album> mDataSet) {
            super(mContext, mDataSet, R.layout.item_collection_album);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view,this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data, final int position, int realPosition) {
            final ItemHolder holder = (ItemHolder) viewHolder;
            // A null item leaves the holder as it was bound before.
            if (data != null){
                Album album = albums.get(position);
                // Only absolute http or https URLs go to ImageLoader; a null, empty or other value
                // gets the default placeholder image.
                if(album.img != null && (album.img.startsWith("http://") || album.img.startsWith("https://"))){
                    ImageLoader.getInstance().displayImage(album.img,holder.image);
                }else {
                    holder.image.setImageResource(R.drawable.image_default_370_370);
                }
                holder.albumName.setText(album.name);
                // The counts are turned into strings because setText with an int would be read as
                // a string resource id.
                holder.playSum.setText(String.valueOf(album.playcount));
                holder.videoSum.setText(String.valueOf(album.videocount));

                // An empty intro hides its view instead of showing a blank line; the else branch
                // restores visibility for recycled holders.
                if (TextUtils.isEmpty(album.title)){
                    // 隐藏简介
                    holder.intro.setVisibility(View.GONE);
                }else {
                    holder.intro.setVisibility(View.VISIBLE);
                    holder.intro.setText(album.title);
                }
                if (TextUtils.isEmpty(album.className)){
                    holder.categoryName.setVisibility(View.GONE);
                }else {
                    holder.categoryName.setVisibility(View.VISIBLE);
                    holder.categoryName.setText("分类:" + album.className);
                }

                // With mstType 1, the master name is labelled 机构 and the separate organization
                // view is hidden; with any other value, it is labelled 频道 and the organization
                // name gets its own line when present.
                if (1 ==  album.mstType ){
                    if (!TextUtils.isEmpty(album.masterName)){
                        holder.channelName.setText("机构:"+album.masterName);
                    }else {
                        // The text is reset so a recycled holder does not keep the previous
                        // album's label.
                        holder.channelName.setText("");
                    }
                    // 隐藏下面的标签
                    holder.organizationName.setVisibility(View.GONE);
                } else{
                    if (!TextUtils.isEmpty(album.masterName)){
                        holder.channelName.setText("频道:"+album.masterName);
                    }else {
                        holder.channelName.setText("");
                    }
                    if (!TextUtils.isEmpty(album.organizationName)){
                        holder.organizationName.setVisibility(View.VISIBLE);
                        holder.organizationName.setText("机构:"+album.organizationName);
                    }else {
                        holder.organizationName.setVisibility(View.GONE);
                    }
                }
            }
        }


        /**
         * Looks up one row's child views once, so binding does not repeat findViewById.
         */
        class ItemHolder extends AbsViewHolder{

            ImageView image;
            TextView albumName,playSum,videoSum,intro,channelName,categoryName,organizationName;

            public ItemHolder(View itemView,AbsRecyclerAdapter adapter) {
                super(itemView,adapter);
                image = (ImageView) itemView.findViewById(R.id.iv_video_pic);
                albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
                categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
                channelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
                organizationName = (TextView) itemView.findViewById(R.id.tv_organization_name);
                intro = (TextView) itemView.findViewById(R.id.tv_intro);
                playSum = (TextView) itemView.findViewById(R.id.tv_play_sum);
                videoSum = (TextView) itemView.findViewById(R.id.tv_video_sum);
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
