/*
 * Shows a paged list of channels from one of two list endpoints, and lets each row follow or
 * unfollow a channel or start its live video. The paging base class builds each request from
 * getApi and onRequestList and hands replies to onRequestSuccess, which rebuilds or extends the
 * channels list that the adapter shares. Row controls in ItemAdapter send follow or replay
 * requests through execApi, and those replies arrive at the same onRequestSuccess. There the
 * matching row is patched, or the video page is opened, or a password dialog is shown whose
 * pwdCorrect callback opens the same page.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.ChannelMasterList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.VideoLockDialog;

import java.util.ArrayList;

/**
 * 频道列表片段
 */
@ContentView(R.layout.fragment_hot_channel)
public class ChannelFragment extends AbsRecyclerPagingFragment implements VideoLockDialog.ILockDialogListener {

    /**
     * Backing list shared by reference with the adapter; it is created together with it in
     * getListAdapter and changed in place, so notifyDataSetChanged reflects every change.
     */
    private ArrayList<ChannelInfo> channels;
    private ItemAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Set from the "is_show_title" argument in onViewCreated; besides showing the header, it picks
     * which list endpoint getApi returns.
     */
    private boolean showTitle = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // showTitle must be settled before onRefresh below, because the first page request reads
        // getApi. Missing arguments or a missing key count as no title.
        if (getArguments() != null && getArguments().getBoolean("is_show_title", false)) {
            setTitle("热门频道");
            setTitleLayoutVisibity(View.VISIBLE);
            showTitle = true;
        } else {
            setTitleLayoutVisibity(View.GONE);
        }

        imageLoader = ImageLoader.getInstance();
        // Loads the first page; it comes after showTitle and imageLoader are assigned, which the
        // request and row binding read.
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Lazily creates the list and the adapter together and returns the same instance on later
        // calls; onRequestSuccess and onItemClick dereference channels, so they rely on this
        // having run.
        if (adapter == null) {
            channels = new ArrayList<ChannelInfo>();
            adapter = new ItemAdapter(getAttachedActivity(), channels);
        }
        return adapter;
    }

    @Override
    public int getDividerHeight() {
        // One dp between rows, converted to pixels for the current screen density.
        return DensityUtil.dip2px(getAttachedActivity(), 1);
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        // userid is sent only for a logged-in user and auditflag only when the application key is
        // non-empty. Page and count go as decimal strings: page 2 with size 20 sends pageNo "2"
        // and pageSize "20".
        RequestParams params = new RequestParams();
        params.put("deviceId", DeviceUtils.getDeviceId());
        if (KvCache.getUser() != null) {
            params.put("userid", KvCache.getUser().userid);
        }
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);
        }
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(count));
        return params;
    }

    @Override
    public ApiType getApi() {
        // Titled mode uses HOT_CHANNEL, otherwise HOME_CHANNEL; onRequestSuccess accepts either as
        // a list reply.
        return showTitle ? ApiType.HOT_CHANNEL : ApiType.HOME_CHANNEL;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // One callback serves the list endpoints and the follow and replay requests fired from
        // rows, so the branch is chosen by the request's api.
        if (req.getApi().equals(ApiType.HOME_CHANNEL) || req.getApi().equals(ApiType.HOT_CHANNEL)) {
            ChannelMasterList channelMaster = (ChannelMasterList) req.getData();
            // A first page replaces the list: rows are cleared and the adapter is told at once, so
            // old rows vanish even when the reply carries no data.
            if (page == 1) {
                channels.clear();
                adapter.notifyDataSetChanged();
            }
            if (channelMaster != null && channelMaster.datas != null) {

                // A short page marks the end of paging. If pageSize were 20 and page 3 returned 7
                // channels, the max page becomes 3; a full page of 20 leaves the limit open at
                // Integer.MAX_VALUE.
                if (channelMaster.datas.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }

                channels.addAll(channelMaster.datas);
                adapter.notifyDataSetChanged();
            }
        } else if (req.getApi().equals(ApiType.ATTENTION_MASTER)) {
            // The broadcast goes out before the reply is checked, so it is sent even when the
            // reply has no data.
            getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
            Attention attention = (Attention) req.getData();
            if (attention == null || attention.datas == null) {
                return;
            }
            // Finds the first row whose id equals the returned channel id and copies the new
            // follow status. The fan count is adjusted locally instead of reloaded: status "0"
            // lowers it by one, and any other value raises it by one.
            String cid = attention.datas.channelId;
            for (int i = 0; i < channels.size(); i++) {
                ChannelInfo channel = channels.get(i);
                if (cid.equals(channel.id)) {
                    channels.get(i).isResultAttention = attention.datas.attentionStatus;
                    if ("0".equals(channels.get(i).isResultAttention)) {
                        channels.get(i).fansNum--;
                    } else {
                        channels.get(i).fansNum++;
                    }
                    break;
                }
            }
            // Notifies even when no row matched.
            adapter.notifyDataSetChanged();
        } else if (req.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)) {
            VideoReplay videoPeplay = (VideoReplay) req.getData();
            if (videoPeplay.datas != null && videoPeplay.datas.live != null) {
                // Only isLock "2" asks for a password through the dialog, which calls pwdCorrect
                // with the video on success. Any other value opens the player directly with the
                // live video id.
                if ("2".equals(videoPeplay.datas.live.isLock)) {
                    VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), videoPeplay.datas.live, this);
                    dialog.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", videoPeplay.datas.live.id);
                    bundle.putString("deviceId", DeviceUtils.getDeviceId());
                    bundle.putBoolean("isPlaying", true);
                    openPage("video", bundle, Anims.DEFAULT);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past the end of the list are ignored. The first ten rows also log an
        // analytics event whose id is offset from the position: position 0 logs "click43",
        // position 9 logs "click52".
        if (position < channels.size()) {
            if (position < 10) {
                String id = "click" + (43 + position);
                MobclickAgent.onEvent(getAttachedActivity(), id);
            }
            ChannelInfo info = channels.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("channelId", info.id);
            openPage("channel/home", bundle, Anims.DEFAULT, true);
        }
    }

    @Override
    public void pwdCorrect(VideoInfo videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("videoid", videoInfo.id);
        bundle.putString("deviceId", DeviceUtils.getDeviceId());
        bundle.putBoolean("isPlaying", true);
        openPage("video", bundle, Anims.DEFAULT);
    }

    /**
     * Binds ChannelInfo rows and acts as the one click listener for the follow and live controls
     * of every row, telling them apart by view id.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<ChannelInfo> implements View.OnClickListener {

        public ItemAdapter(Context mContext, ArrayList<ChannelInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.channel_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ChannelInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            imageLoader.displayImage(data.img, holder.headImage);
            holder.channelName.setText(data.masterName);
            holder.orgName.setText(data.mechanismName);
            holder.fansCount.setText("粉丝" + data.fansNum);

            // Visibility of each optional part is set in both branches, because holders are
            // recycled and would otherwise keep the previous row's state.
            if ("1".equals(data.isLive)) {
                holder.livingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.livingLayout.setVisibility(View.GONE);
            }

            // A live count of zero hides the text; otherwise, for example, 5 shows "直播5次".
            if (data.liveNum == 0) {
                holder.liveCount.setVisibility(View.GONE);
            } else {
                holder.liveCount.setVisibility(View.VISIBLE);
                holder.liveCount.setText("直播" + data.liveNum + "次");
            }

            // Status "0" shows the not-followed icon and "1" the followed one; other values leave
            // the background as it was.
            if ("0".equals(data.isResultAttention)) {
                holder.attentionButton.setBackgroundResource(R.drawable.attention_icon_normal);
            } else if ("1".equals(data.isResultAttention)) {
                holder.attentionButton.setBackgroundResource(R.drawable.btn_attention_icon);
            }

            // Each clickable view carries its row's ChannelInfo as a tag, so onClick finds the
            // item without a position. Rebinding overwrites the tag, so a recycled view refers to
            // its current row.
            holder.attentionButton.setTag(data);
            holder.attentionButton.setOnClickListener(this);
            holder.attentionLayout.setTag(data);
            holder.attentionLayout.setOnClickListener(this);

            holder.livingLayout.setTag(data);
            holder.livingLayout.setOnClickListener(this);

            holder.livingIcon.setTag(data);
            holder.livingIcon.setOnClickListener(this);

            // Each of the three labels is shown only when its tag text is non-empty.
            if (TextUtils.isEmpty(data.tag1)) {
                holder.label1.setVisibility(View.GONE);
            } else {
                holder.label1.setVisibility(View.VISIBLE);
                holder.label1.setText(data.tag1);
            }

            if (TextUtils.isEmpty(data.tag2)) {
                holder.label2.setVisibility(View.GONE);
            } else {
                holder.label2.setVisibility(View.VISIBLE);
                holder.label2.setText(data.tag2);
            }

            if (TextUtils.isEmpty(data.tag3)) {
                holder.label3.setVisibility(View.GONE);
            } else {
                holder.label3.setVisibility(View.VISIBLE);
                holder.label3.setText(data.tag3);
            }
        }

        @Override
        public void onClick(View v) {
            // The button and its surrounding layout send the same request. The requested operation
            // is the opposite of the current status: "0" sends attentionOpt "1", and anything else
            // sends "0". The row is not changed here; onRequestSuccess updates it from the reply.
            if (v.getId() == R.id.attention_btn_layout || v.getId() == R.id.attention_btn) {
                ChannelInfo data = (ChannelInfo) v.getTag();
                if (data == null) {
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("channelId", data.id);
                params.put("deviceId", DeviceUtils.getDeviceId());
                if (KvCache.getUser() != null) {
                    params.put("userId", KvCache.getUser().userid);
                }
                params.put("attentionOpt", "0".equals(data.isResultAttention) ? "1" : "0");
                execApi(ApiType.ATTENTION_MASTER, params);
            }

            // Either live control asks for the channel's replay video; onRequestSuccess then opens
            // the player or the lock dialog.
            if (v.getId() == R.id.living_btn_layout || v.getId() == R.id.living_channel_iv) {
                ChannelInfo data = (ChannelInfo) v.getTag();
                if (data == null) {
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("channelId", data.id);
                params.put("deviceId", DeviceUtils.getDeviceId());
                if (KvCache.getUser() != null) {
                    params.put("userId", KvCache.getUser().userid);
                }
                execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
            }
        }

        /**
         * Looks up the row's views once per holder, so binding only sets values.
         */
        class ItemHolder extends AbsViewHolder {

            ImageView headImage;
            TextView orgName;
            TextView channelName;
            TextView label1;
            TextView label2;
            TextView label3;
            TextView fansCount;
            Button attentionButton;
            RelativeLayout attentionLayout;
            TextView liveCount;
            LinearLayout livingLayout;
            ImageView livingIcon;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                headImage = (ImageView) itemView.findViewById(R.id.channel_head_iv);
                orgName = (TextView) itemView.findViewById(R.id.org_name_tv);
                channelName = (TextView) itemView.findViewById(R.id.channel_name_tv);
                label1 = (TextView) itemView.findViewById(R.id.channel_lable_1);
                label2 = (TextView) itemView.findViewById(R.id.channel_lable_2);
                label3 = (TextView) itemView.findViewById(R.id.channel_lable_3);
                fansCount = (TextView) itemView.findViewById(R.id.fans_count_tv);
                attentionButton = (Button) itemView.findViewById(R.id.attention_btn);
                attentionLayout = (RelativeLayout) itemView.findViewById(R.id.attention_btn_layout);
                liveCount = (TextView) itemView.findViewById(R.id.live_count_tv);
                livingLayout = (LinearLayout) itemView.findViewById(R.id.living_btn_layout);
                livingIcon = (ImageView) itemView.findViewById(R.id.living_channel_iv);
                // The live indicator's frame animation is started through post, so it runs once
                // the view is attached; it is started when the holder is created, not on each
                // bind.
                livingIcon.setBackgroundResource(R.drawable.living_animation);
                final AnimationDrawable livingAnimation = (AnimationDrawable) livingIcon.getBackground();
                livingIcon.post(new Runnable() {
                    public void run() {
                        livingAnimation.start();
                    }
                });
            }
        }
    }
}
