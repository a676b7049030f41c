/*
 * Shows a paged list of organizations in one column, fetched with HOME_ORG through the paging base
 * class, with rows built by ItemAdapter. Tapping a row opens "org/home" with that organization's
 * id. Tapping a row's live indicator requests CHANNEL_VIDEO_REPLAY, and the reply either opens the
 * video page or, for a locked stream, shows a VideoLockDialog that reports an accepted password
 * through pwdCorrect. A back-to-top button appears when scrolling stops with the ninth-index item
 * or a later one first on screen.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.HomeOrgList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.widget.VideoLockDialog;

import java.util.ArrayList;

/**
 * 机构页面
 * 
 */
@ContentView(R.layout.fragment_org_home_recommend)
public class OrganizationFragment extends AbsRecyclerPagingFragment implements
        View.OnClickListener, VideoLockDialog.ILockDialogListener {

    private ItemAdapter itemAdapter;
    /**
     * The same list instance is held by the adapter, so adding or clearing here followed by
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<ChannelInfo> channelList;
    private ImageLoader imageLoader;

    /**
     * The scroll listener and the back-to-top action work on this injected view.
     */
    @ViewInject(R.id.xz_listview)
    private RecyclerView recyclerView2;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Span count 1 gives a single column; the manager is stored so the scroll listener can ask
        // for the first visible position.
        gridLayoutManager = new GridLayoutManager(getAttachedActivity(), 1);
        return gridLayoutManager;
    }

    @ViewInject(R.id.home_hot_albums_back_top)
    private ImageButton backTopButton;// 回到顶部

    private GridLayoutManager gridLayoutManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageLoader = ImageLoader.getInstance();

        getRecyclerView().setBackgroundColor(
                getResources().getColor(R.color.white));
        // Starts the first page load right after the view is set up.
        onRefresh();

        backTopButton.setVisibility(View.GONE);

        recyclerView2
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                            int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The button shows only once scrolling is idle and the first visible
                        // position is at least 9; for example, position 12 shows it, and any
                        // scroll in progress hides it again.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && gridLayoutManager
                                        .findFirstVisibleItemPosition() >= 9) {
                            backTopButton.setVisibility(View.VISIBLE);
                        } else {
                            backTopButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public int getDividerHeight() {
        return 0;
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The list and adapter are created once, on first call; onRequestSuccess and onItemClick
        // rely on channelList created here.
        if (itemAdapter == null) {
            channelList = new ArrayList<ChannelInfo>();
            itemAdapter = new ItemAdapter(getAttachedActivity(), channelList);
        }
        return itemAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        params.put("pageNo", page);
        params.put("pageSize", count);
        // The audit flag is sent only when the application key is set.
        if(!TextUtils.isEmpty(RndApplication.appKey)){
            params.put("auditflag",RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.HOME_ORG;
    }

    @Event(value = R.id.home_hot_albums_back_top)
    private void backTop(View view) {
        recyclerView2.scrollToPosition(0);
        backTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // List pages and replay replies both arrive here; only the replay is told apart by api,
        // and everything else is treated as a list page.
        if (req.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)) {
            VideoReplay videoPeplay = (VideoReplay) req.getData();
            // Nothing happens when the reply has no live entry.
            if(null != videoPeplay.datas && null != videoPeplay.datas.live) {
                // isLock "2" asks for a password through the dialog first; any other value opens
                // the video at once.
                if("2".equals(videoPeplay.datas.live.isLock)) {//是否锁频
                    VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), videoPeplay.datas.live, this);
                    dialog.show();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", videoPeplay.datas.live.id);
                    bundle.putString("deviceId", DeviceUtils.getDeviceId());
                    bundle.putBoolean("isPlaying", true);
                    openPage("video", bundle, Anims.DEFAULT);
                }
            }
        } else {
            HomeOrgList data = (HomeOrgList) req.getData();

            // Page 1 means a refresh, so the old rows are cleared before the new page is added.
            if (page == 1) {
                channelList.clear();
                itemAdapter.notifyDataSetChanged();
            }

            if (data != null && data.datas != null
                    && data.datas.channelList != null) {
                // A short page marks the current page as the last; a full page leaves paging open.
                // For example, with a page size of 10, receiving 7 items ends paging.
                if (data.datas.channelList.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }

                channelList.addAll(data.datas.channelList);
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.living_btn_layout
                || v.getId() == R.id.living_channel_iv) {
            ChannelInfo data = (ChannelInfo) v.getTag();

            if (data != null) {
                RequestParams params = new RequestParams();
                params.put("channelId", data.id);
                params.put("deviceId", DeviceUtils.getDeviceId());
                if(KvCache.getUser()!=null){
                    params.put("userId", KvCache.getUser().userid);
                }
                execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against positions past the data, such as footer rows.
        if (position < channelList.size()) {
            // Only the first five rows send an analytics event: position 0 sends "click53" and
            // position 4 sends "click57".
            if(position < 5) {
                String id = "click" + (53 + position);
                MobclickAgent.onEvent(getAttachedActivity(), id);
            }
            Bundle args = new Bundle();
            args.putString("orgid", channelList.get(position).id);
            openPage("org/home", args);
        }
    }

    public final class ItemAdapter extends
            AbsRecyclerAdapter<ChannelInfo> {
        public ItemAdapter(Context mContext, ArrayList<ChannelInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.org_list_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder,
                ChannelInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // The loader loads the image into the row's view, so a recycled holder gets the new
            // row's image.
            imageLoader.displayImage(data.img, holder.orgImage);
            holder.orgNameText.setText(data.masterName);

            // Non-live rows hide the live button with GONE, so it takes no space.
            if ("1".equals(data.isLive)) {
                holder.livingButtonLayout.setVisibility(View.VISIBLE);
            } else {
                holder.livingButtonLayout.setVisibility(View.GONE);
            }

            // Both live views carry the row's ChannelInfo as their tag, which onClick reads to
            // build the replay request.
            holder.livingButtonLayout.setTag(data);
            holder.livingButtonLayout
                    .setOnClickListener(OrganizationFragment.this);
            holder.livingChannelImage.setTag(data);
            holder.livingChannelImage
                    .setOnClickListener(OrganizationFragment.this);
        }

        class ItemHolder extends AbsViewHolder {
            ImageView orgImage;
            TextView orgNameText;
            LinearLayout livingButtonLayout;
            ImageView livingChannelImage;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                orgImage = (ImageView) itemView.findViewById(R.id.img);
                orgNameText = (TextView) itemView
                        .findViewById(R.id.org_name_tv);
                livingButtonLayout = (LinearLayout) itemView
                        .findViewById(R.id.living_btn_layout);
                livingChannelImage = (ImageView) itemView
                        .findViewById(R.id.living_channel_iv);

                // Each holder starts its own live animation once, when it is created, and it is
                // posted so it runs after the view is attached.
                livingChannelImage
                        .setBackgroundResource(R.drawable.living_animation);
                final AnimationDrawable livingAnimation = (AnimationDrawable) livingChannelImage
                        .getBackground();
                livingChannelImage.post(new Runnable() {
                    @Override
                    public void run() {
                        livingAnimation.start();
                    }
                });
            }
        }
    }

    /**
     * Called by the lock dialog after a correct password, and opens the same video page as an
     * unlocked stream.
     */
    @Override
    public void pwdCorrect(VideoInfo videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("videoid", videoInfo.id);
        bundle.putString("deviceId", DeviceUtils.getDeviceId());
        bundle.putBoolean("isPlaying", true);
        openPage("video", bundle, Anims.DEFAULT);
    }
}
