/*
 * Shows a paged list of the channels that the current user or device follows, and reloads it
 * whenever a channel attention broadcast arrives. The paging base class asks onRequestList for the
 * parameters of the ATTENTION_CHANNEL call and hands each page to onRequestSuccess, which fills
 * channelList, the list shared with CollectAdapter. A long press asks for confirmation and sends
 * ATTENTION_MASTER; when that call succeeds, the matching row is removed. Tapping a row's live
 * button or live image sends CHANNEL_VIDEO_REPLAY, and its success opens the video page.
 * channelList exists only after getListAdapter has run, so every path that touches it depends on
 * the adapter having been built first.
 */
package com.weltevan.cn.fragment.ui.attention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.protocol.beans.AttentionChannel;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.DialogUtil;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_collect)
public class AttentionChannelFragment extends AbsRecyclerPagingFragment implements View.OnClickListener {

    /**
     * Created lazily in getListAdapter together with channelList, which it displays directly.
     */
    private CollectAdapter adapter;

    /**
     * Backing list shared with the adapter; onRequestSuccess changes it and then notifies the
     * adapter, so the rows show a change only after that notification.
     */
    private ArrayList<ChannelInfo> channelList;
    /**
     * Cached copy of the logged-in user; it is null when nobody is logged in.
     */
    private User user;

    /**
     * Sets the empty-state image and texts before calling onRefresh, so an empty first page shows
     * them. The null check on receiver stops a second view creation of the same fragment from
     * registering a second receiver.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleLayoutVisibity(View.GONE);
        user= KvCache.getUser();
        setListEmptyImg(R.drawable.empty_channel);
    	setListEmptyText("暂无关注的频道");
    	setEmptyTitle("关注喜欢频道，更新及时告诉您");
        onRefresh();
        //注册广播
        if(receiver == null){
            receiver = new AttentionReceiver();
            IntentFilter filter =  new IntentFilter();
            filter.addAction("com.xiaozaiwh.attention.channel");
            // Registered on the activity, so it must be unregistered from that same activity in
            // onDestroy.
            getAttachedActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters the receiver. unregisterReceiver throws IllegalArgumentException when the
     * receiver is not registered, and the catch keeps that from ending teardown.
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

    /**
     * Builds channelList and the adapter on the first call and returns the same adapter on every
     * later call, so both live as long as the fragment.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if(adapter == null){
            channelList = new ArrayList<>();
            adapter = new CollectAdapter(attachedActivity, channelList);
        }
        return adapter;
    }

    /**
     * Re-reads the user on every request, so a login or logout after the view was created takes
     * effect. userId is sent only when a user exists; deviceId, page number and page size are
     * always sent.
     */
    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        user = KvCache.getUser();
        if(user!=null){
            params.put("userId", user.userid);
        }
        params.put("deviceId", DeviceUtils.getDeviceId());
        params.put("pageNo", page);
        params.put("pageSize", count);
        return params;
    }

    /**
     * Returns a 1dp divider converted to pixels for the current screen density.
     */
    @Override
    public int getDividerHeight() {
        return  CommonUtils.dp2px(attachedActivity, 1);
    }

    /**
     * Opens the channel home page for the tapped row, passing the channel id under "channelId";
     * rows with no item are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.e("TAG", "onItemClick: "+position);
        ChannelInfo  channelMaster = adapter.getItem(position);
        if(channelMaster != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("channelId", channelMaster.id);
            openPage("channel/home", bundle, Anims.DEFAULT, true);
        }
    }

    /**
     * Looks up the item after subtracting the header count and falls back to the base handling
     * when there is none. Otherwise it shows a confirmation dialog and returns true, so the press
     * is consumed.
     */
    @Override
    public boolean onItemLongClick(View view, final int position) {
        Object object = getListAdapter().getItem(position - getListAdapter().getHeaderCount());
        if(object == null){
            return super.onItemLongClick(view, position);
        }
        dialog = new DialogUtil(attachedActivity, true, true, "确定取消关注:"+channelList.get(position).masterName+" 吗？", "取消", "确定", new DialogUtil.SureInterfance() {
            @Override
            public void sureTodo() {
                RequestParams requestParams = new RequestParams();
                requestParams.put("channelId", channelList.get( position).id);//频道Id
                requestParams.put("deviceId", DeviceUtils.getDeviceId());//设备唯一id
                if(KvCache.getUser()!=null){
                    requestParams.put("userId", KvCache.getUser().userid);//关注频道用户Id
                }
                // Sends "1" when the row's isResultAttention is "0", and "0" for any other value,
                // including null.
                requestParams.put("attentionOpt", "0".equals(channelList.get( position).isResultAttention)?"1":"0");
                // The result arrives in the ATTENTION_MASTER branch of onRequestSuccess, which
                // reads channelId back from these params.
                execApi(ApiType.ATTENTION_MASTER, requestParams);
            }
        });
        dialog.showCustomDialog();
        return true;
    }

    /**
     * Holds the most recent confirmation dialog; each long press replaces it.
     */
    private DialogUtil dialog;

    @Override
    public ApiType getApi() {
        return ApiType.ATTENTION_CHANNEL;
    }

    /**
     * Dispatches on the API of the finished request: the list call, the attention change or the
     * replay lookup.
     */
    @Override
    public void onRequestSuccess(int page, Request req) {
        if(req.getApi() == ApiType.ATTENTION_CHANNEL){
            // Page 1 means a fresh load, so earlier rows are dropped before the new ones are
            // added.
            if(page == 1){
                channelList.clear();
            }
            AttentionChannel data = (AttentionChannel) req.getData();
            if(data != null && data.datas != null && data.datas.userList != null && data.datas.userList.size() > 0){

                // A short page marks the end. With pageSize 20 and 12 items on page 3, max page
                // becomes 3 and no further page is requested; a full page leaves paging open with
                // Integer.MAX_VALUE.
                if(data.datas.userList.size() < pageSize){
                    setMaxPage(getCurrPage());
                }else{
                    setMaxPage(Integer.MAX_VALUE);
                }
                channelList.addAll(data.datas.userList);
            }
            // Runs even when the response is empty, so a page-1 clear still reaches the screen.
            getListAdapter().notifyDataSetChanged();
        }else if(req.getApi() == ApiType.ATTENTION_MASTER){
            String channelId = req.getParams().get("channelId");
            // Removes only the first row whose id matches the channelId sent with the request,
            // then stops.
            for(int i=0;i<channelList.size(); i++){
                if(channelId.equals(channelList.get(i).id)){
                    channelList.remove(channelList.get(i));
                    getListAdapter().notifyDataSetChanged();
                    // When the last row is removed, onRefresh is called so the list is requested
                    // again.
                    if(channelList.size() == 0){
                        onRefresh();
                    }
                    break;
                }
            }
        }else if(req.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)){

        	// Opens the video page for the live item in the response, passing its id, the device
        	// id and isPlaying true.
        	VideoReplay videoPeplay = (VideoReplay) req.getData();
        	Bundle bundle = new Bundle();
        	bundle.putString("videoid", videoPeplay.datas.live.id);//视频Id
        	bundle.putString("deviceId", DeviceUtils.getDeviceId());//设备唯一Id
        	bundle.putBoolean("isPlaying", true);
        	openPage("video", bundle, Anims.DEFAULT);
        
        }
    }

    /**
     * Handles taps on a row's live button and live image. Both carry the row's ChannelInfo as
     * their tag, set in onBindItemViewHolder.
     */
    @Override
    public void onClick(View v) {

            if(v.getId() == R.id.living_btn_layout || v.getId() == R.id.living_channel_iv){
                ChannelInfo data = (ChannelInfo) v.getTag();
                if(data != null){
                	RequestParams params = new RequestParams();
                	params.put("channelId", data.id);//视频频道Id
                	params.put("deviceId", DeviceUtils.getDeviceId());//设备唯一Id
                	if(KvCache.getUser()!=null){
                		params.put("userId",KvCache.getUser().userid);//当前用户Id
                	}
                
                	// The response is handled in the CHANNEL_VIDEO_REPLAY branch of
                	// onRequestSuccess.
                	execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
                }
            }
    }

    /**
     * Binds ChannelInfo rows into channel_list_item views, reading each row's fields from the
     * fragment's channelList.
     */
    public final class CollectAdapter extends AbsRecyclerAdapter<ChannelInfo> {

        public CollectAdapter(Context mContext, ArrayList<ChannelInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.channel_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        /**
         * Skips binding entirely when data is null. Each optional view's visibility is set in both
         * branches because holders are reused and would otherwise keep the previous row's state.
         */
        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ChannelInfo data, int position, int realPosition) {

            ItemHolder holder = (ItemHolder) viewHolder;
            if(data != null){
                ChannelInfo channelInfo = AttentionChannelFragment.this.channelList.get(position);

                // Only absolute http or https URLs go to ImageLoader; a null or any other value
                // shows the default head image.
                if(channelInfo.img != null && (channelInfo.img.startsWith("http://") || channelInfo.img.startsWith("https://"))){
                    ImageLoader.getInstance().displayImage(channelInfo.img, holder.headImage);
                }else{
                    holder.headImage.setImageResource(R.drawable.head_default);
                }

                // Each of the three tags is shown only when it is non-null, and is hidden with
                // GONE so it takes no space.
                if(channelInfo.tag1 != null){
                    holder.label1Text.setVisibility(View.VISIBLE);
                    holder.label1Text.setText(channelInfo.tag1);
                }else{
                    holder.label1Text.setVisibility(View.GONE);
                }

                if(channelInfo.tag2 != null){
                    holder.label2Text.setVisibility(View.VISIBLE);
                    holder.label2Text.setText(channelInfo.tag2);
                }else{
                    holder.label2Text.setVisibility(View.GONE);
                }

                if(channelInfo.tag3 != null){
                    holder.label3Text.setVisibility(View.VISIBLE);
                    holder.label3Text.setText(channelInfo.tag3);
                }else{
                    holder.label3Text.setVisibility(View.GONE);
                }

                holder.nameText.setText(channelInfo.masterName);
                holder.fansCountText.setText("粉丝"+channelInfo.fansNum);

                // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned
                // whether or not the channel is live.
                if("1".equals(data.isLive)){
                    holder.livingBtnLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.livingBtnLayout.setVisibility(View.INVISIBLE);
                }
                // A count of zero hides the text; a liveNum of 5 shows "直播5次".
                if(data.liveNum == 0){
                    holder.liveCountText.setVisibility(View.GONE);
                }else{
                    holder.liveCountText.setVisibility(View.VISIBLE);
                    holder.liveCountText.setText("直播"+data.liveNum+"次");
                }
                // The tag carries the row's data to onClick, which casts it back to ChannelInfo.
                holder.livingBtnLayout.setTag(data);
                holder.livingBtnLayout.setOnClickListener(AttentionChannelFragment.this);

                holder.livingChannelImage.setTag(data);
                holder.livingChannelImage.setOnClickListener(AttentionChannelFragment.this);


            }
        }

        /**
         * Looks up the row views once per holder; the attention button is always hidden in this
         * list.
         */
        class ItemHolder extends AbsViewHolder{

            ImageView headImage;//频道头像
            TextView nameText;//频道主名字
            TextView label1Text;// 频道标签1
            TextView label2Text;// 频道标签2
            TextView label3Text;// 频道标签3
            TextView orgNameText;//机构名字
            TextView fansCountText; //粉丝数
            Button attentionButton;//是否关注
            TextView liveCountText;//直播次数
            LinearLayout livingBtnLayout;
            ImageView livingChannelImage;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                headImage = (ImageView) itemView.findViewById(R.id.channel_head_iv);
                nameText = (TextView) itemView.findViewById(R.id.channel_name_tv);
                label1Text = (TextView) itemView.findViewById(R.id.channel_lable_1);
                label2Text = (TextView) itemView.findViewById(R.id.channel_lable_2);
                label3Text =  (TextView) itemView.findViewById(R.id.channel_lable_3);
                orgNameText = (TextView) itemView.findViewById(R.id.org_name_tv);
                fansCountText = (TextView) itemView.findViewById(R.id.fans_count_tv);
                attentionButton = (Button) itemView.findViewById(R.id.attention_btn);
                attentionButton.setVisibility(View.GONE);
                liveCountText = (TextView) itemView.findViewById(R.id.live_count_tv);
                livingBtnLayout = (LinearLayout) itemView.findViewById(R.id.living_btn_layout);

                livingChannelImage = (ImageView) itemView.findViewById(R.id.living_channel_iv);
                // The background is cast to AnimationDrawable on the next line, so the
                // living_animation resource must be an animation list.
                livingChannelImage.setBackgroundResource(R.drawable.living_animation);
                final AnimationDrawable livingAnimation = (AnimationDrawable) livingChannelImage.getBackground();
                // Starting the animation is posted to the view's queue, so it runs after the
                // constructor returns rather than while the holder is still being built.
                livingChannelImage.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        livingAnimation.start();
                    }
                });
            }
        }
    }

    /**
     * Created and registered in onViewCreated, and unregistered in onDestroy.
     */
    private AttentionReceiver receiver;
    public class AttentionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the channel attention action, calling the fragment's onRefresh to
            // reload the list.
            if("com.xiaozaiwh.attention.channel".equals(intent.getAction())){

                AttentionChannelFragment.this.onRefresh();
            }
        }
    }

}
