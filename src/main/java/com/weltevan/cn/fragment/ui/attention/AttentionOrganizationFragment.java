/*
 * Shows a paged list of the organizations that the current user or device follows, and refreshes
 * it when an organization attention broadcast arrives. The paging base class gets the request
 * parameters for GET_ATTENTION_ORGANIZATION_LIST from onRequestList and passes each page to
 * onRequestSuccess, which fills orgList, the list shared with CollectAdapter. A long press asks
 * for confirmation and sends ATTENTION_ORG; when that call succeeds, the row is removed using the
 * id sent under "channelId". A tap opens the organization home page.
 */
package com.weltevan.cn.fragment.ui.attention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.OrganizationList;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.DialogUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_collect)
public class AttentionOrganizationFragment extends AbsRecyclerPagingFragment {

    /**
     * Created lazily in getListAdapter, together with orgList.
     */
    private CollectAdapter adapter;
    private ArrayList<ChannelInfo> orgList;
    /**
     * Cached logged-in user, refreshed on each list request; it is null when nobody is logged in.
     */
    private User user;

    /**
     * Sets up the empty state before the first onRefresh, then registers the receiver once,
     * guarded by the null check.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user= KvCache.getUser();
        setTitleLayoutVisibity(View.GONE);
        setListEmptyImg(R.drawable.empty_org);
    	setListEmptyText("暂无关注的机构");
    	setEmptyTitle("关注喜欢机构，更新及时告诉您");
        onRefresh();
        //注册广播
        if(receiver == null){
        receiver = new AttentionReceiver();
        IntentFilter filter =  new IntentFilter();
        filter.addAction("com.xiaozaiwh.attention.org");
        getAttachedActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters from the activity the receiver was registered on. The catch absorbs the
     * IllegalArgumentException that unregisterReceiver throws for a receiver that is not
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            getAttachedActivity().unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // orgList is created here together with the adapter that shares it, so it stays null
        // until the first call.
        if(adapter == null){
            orgList = new ArrayList<>();
            adapter = new CollectAdapter(attachedActivity, orgList);
        }
        return adapter;
    }

    /**
     * deviceId, page size and page number are always sent; userId is sent only when a user is
     * cached.
     */
    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        user = KvCache.getUser();
        params.put("deviceId", DeviceUtils.getDeviceId());
        if(user!=null){
             params.put("userId", user.userid);
        }
        params.put("pageSize", count);
        params.put("pageNo", page);
        return params;
    }

    @Override
    public int getDividerHeight() {
        return CommonUtils.dp2px(attachedActivity, 1);
    }

    /**
     * Opens org/home with the organization id as a string under "orgid"; rows with no item are
     * ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        ChannelInfo  org = adapter.getItem(position);
        if(org != null){
            Bundle bundle = new Bundle();
            bundle.putString("orgid", org.id);
            openPage("org/home", bundle);
        }
    }

    /**
     * Falls back to the base handling when no item exists at the header-adjusted position.
     * Otherwise it shows a confirmation dialog and consumes the press.
     */
    @Override
    public boolean onItemLongClick(View view, final int position) {
    	
        Object object = getListAdapter().getItem(position - getListAdapter().getHeaderCount());
        if(object == null){
            return super.onItemLongClick(view, position);
        }
        dialog = new DialogUtil(attachedActivity, true, true, "确定取消关注:"+orgList.get(position).masterName+" 吗？", "取消", "确定", new DialogUtil.SureInterfance() {
            @Override
            public void sureTodo() {
                RequestParams requestParams = new RequestParams();
                // The id goes under "channelId" because onRequestSuccess reads that key to find
                // the row to remove.
                requestParams.put("channelId", orgList.get(position).id);//机构Id
                requestParams.put("deviceId", DeviceUtils.getDeviceId());//设备唯一Id
                if(KvCache.getUser()!=null){
                    requestParams.put("memberId", KvCache.getUser().userid);//当前登录用户Id
                }
                // Sends "1" when isResultAttention is "0", and "0" for any other value, including
                // null.
                requestParams.put("option", "0".equals(orgList.get(position).isResultAttention)?"1":"0");
                execApi(ApiType.ATTENTION_ORG, requestParams);
            }
        });
        dialog.showCustomDialog();

        return true;
    }

    private DialogUtil dialog;

    @Override
    public ApiType getApi() {
        return ApiType.GET_ATTENTION_ORGANIZATION_LIST;
    }

    /**
     * Handles the list call and the attention change; any other API is ignored.
     */
    @Override
    public void onRequestSuccess(int page, Request req) {
        if(req.getApi() == ApiType.GET_ATTENTION_ORGANIZATION_LIST){
            if(page == 1){
                orgList.clear();
            }
            OrganizationList data = (OrganizationList) req.getData();
            if(data != null && data.datas != null && data.datas.organizationList.size() > 0){

                // A page shorter than pageSize ends paging at the current page. For example, 4
                // items with pageSize 10 on page 2 set max page to 2; a full page leaves it at
                // Integer.MAX_VALUE.
                if(data.datas.organizationList.size() < pageSize){
                    setMaxPage(getCurrPage());
                }else{
                    setMaxPage(Integer.MAX_VALUE);
                }
                orgList.addAll(data.datas.organizationList);
                getListAdapter().notifyDataSetChanged();
            }
            // Notifies even for an empty response, so a page-1 clear reaches the screen.
            getListAdapter().notifyDataSetChanged();
        }else if(req.getApi() == ApiType.ATTENTION_ORG){
            String channelId = req.getParams().get("channelId");
            // Only the first match is removed, and a list left empty calls onRefresh to request
            // the list again.
            for(int i=0;i<orgList.size(); i++){
                if(channelId.equals(orgList.get(i).id)){
                    orgList.remove(orgList.get(i));
                    getListAdapter().notifyDataSetChanged();
                    if(orgList.size() == 0){
                        onRefresh();
                    }
                    break;
                }
            }
        }
    }



    /**
     * Binds ChannelInfo rows into org_list_item views, showing only the image and the name.
     */
    public final  class CollectAdapter extends AbsRecyclerAdapter<ChannelInfo> {

        public CollectAdapter(Context mContext, ArrayList<ChannelInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.org_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ChannelInfo data, int position, int realPosition) {

            ItemHolder holder = (ItemHolder) viewHolder;
            if(data != null){
                ChannelInfo channelInfo = AttentionOrganizationFragment.this.orgList.get(position);

                // Only http or https URLs are loaded; anything else, including null, shows the
                // default image.
                if(channelInfo.img != null && (channelInfo.img.startsWith("http://") || channelInfo.img.startsWith("https://"))){
                    ImageLoader.getInstance().displayImage(channelInfo.img, holder.headImage);
                }else{
                    holder.headImage.setImageResource(R.drawable.image_default_370_370);
                }
                holder.nameText.setText(channelInfo.masterName);

            }
        }

        /**
         * Caches the image and name views of one row.
         */
        class ItemHolder extends AbsViewHolder{

            ImageView headImage;//机构图片
            TextView nameText;//机构名字

            public ItemHolder(View itemView,AbsRecyclerAdapter adapter) {
                super(itemView,adapter);
                headImage = (ImageView) itemView.findViewById(R.id.img);
                nameText = (TextView) itemView.findViewById(R.id.org_name_tv);

            }
        }
    }

    /**
     * Created and registered in onViewCreated, and unregistered in onDestroy. It reacts only to
     * the organization attention action, by calling onRefresh.
     */
    private AttentionReceiver receiver;
    public class AttentionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.xiaozaiwh.attention.org".equals(intent.getAction())){
                AttentionOrganizationFragment.this.onRefresh();
            }
        }
    }
}
