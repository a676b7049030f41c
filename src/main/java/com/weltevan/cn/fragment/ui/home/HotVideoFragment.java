/*
 * Lists videos page by page in one of two modes chosen by the "isplaying" argument: videos now
 * broadcasting, or hot videos. The mode decides the title, the endpoint in getApi and what each
 * row shows. It also decides whether tapping a locked row asks for a password through
 * VideoLockDialog. The paging base class builds requests from onRequestList and feeds replies to
 * onRequestSuccess, which fills the videos list shared with the adapter; pwdCorrect is the
 * dialog's callback after a correct password.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.HotVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.widget.VideoLockDialog;

import java.util.ArrayList;

/**
 * 热门视频片段
 */
@ContentView(R.layout.fragment_hot_channel)
public class HotVideoFragment extends AbsRecyclerPagingFragment implements VideoLockDialog.ILockDialogListener {

    /**
     * Shared by reference with the adapter; it is created with it in getListAdapter.
     */
    private ArrayList<VideoInfo> videos;
    private ItemAdapter adapter;
    /**
     * Read from the arguments before the first load; true selects the now-playing mode for the
     * title, the endpoint, the click handling and the row binding.
     */
    private boolean isPlaying = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mode is read before onRefresh because getApi depends on it; a missing key reads as
        // false.
        isPlaying = getArguments().getBoolean("isplaying");
        if (isPlaying) {
            setTitle("正在播出");
        } else {
            setTitle("热门视频");
        }
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            videos = new ArrayList<VideoInfo>();
            adapter = new ItemAdapter(getAttachedActivity(), videos);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(count));
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);
        }
        return params;
    }

    @Override
    public ApiType getApi() {
        // Now-playing mode uses HOT_PLAYING_VIDEO_MORE; otherwise the endpoint is HOT_VIDEO_MORE.
        return isPlaying ? ApiType.HOT_PLAYING_VIDEO_MORE : ApiType.HOT_VIDEO_MORE;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // A first page clears the list. New rows are appended and the adapter is notified only
        // when the reply has at least one video.
        if (page == 1) {
            videos.clear();
        }
        HotVideoList hottestVideoList = (HotVideoList) req.getData();
        if (hottestVideoList != null && hottestVideoList.datas != null && hottestVideoList.datas.size() != 0) {

            // A short page marks the end. With pageSize 20, a page of 8 sets the last page to the
            // current one, while a full page keeps the limit at Integer.MAX_VALUE.
            if (hottestVideoList.datas.size() < pageSize) {
                setMaxPage(getCurrPage());
            } else {
                setMaxPage(Integer.MAX_VALUE);
            }

            videos.addAll(hottestVideoList.datas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void pwdCorrect(VideoInfo videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("videoid", videoInfo.id);
        bundle.putBoolean("isPlaying", isPlaying);
        // Videos of type "3" go to the replay page with the whole VideoInfo; others go to the
        // player with only the id and the mode.
        if ("3".equals(videoInfo.type)) {
            bundle.putSerializable("videoInfo", videoInfo);
            openPage("video/replay", bundle, Anims.DEFAULT);
        } else {
            openPage("video", bundle, Anims.DEFAULT);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < videos.size()) {
            VideoInfo info = videos.get(position);
            if (info == null) {
                return;
            }
            // Only in now-playing mode does a locked video ("1") open the password dialog; in hot
            // mode every row opens the player directly.
            if (isPlaying && "1".equals(info.isLock)) {
                VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), info, this);
                dialog.show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("videoid", info.id);
                bundle.putBoolean("isPlaying", isPlaying);
                openPage("video", bundle, Anims.DEFAULT);
            }
        }
    }

    public final class ItemAdapter extends AbsRecyclerAdapter<VideoInfo> {

        public ItemAdapter(Context mContext, ArrayList<VideoInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.home_playing_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, VideoInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // In now-playing mode the row shows a lock icon for locked videos, the online
            // popularity and the channel name. In hot mode it shows the play count and album name,
            // so 120 plays gives "120次播放".
            ImageLoader.getInstance().displayImage(data.imgUrl, holder.videoImage);
            holder.videoName.setText(data.videoName);
            if (isPlaying) {
                if ("1".equals(data.isLock)) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    // The lock background stays hidden in both cases.
                    holder.lockBackground.setVisibility(View.GONE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.lockBackground.setVisibility(View.GONE);
                }
                // Removes any drawable beside the count text in now-playing mode.
                holder.playCount.setCompoundDrawables(null, null, null, null);
                holder.playCount.setText("人气" + data.onlineCount);
                holder.orgName.setText("频道:" + data.masterName);
            } else {
                holder.playCount.setText(data.playCount + "次播放");
                holder.orgName.setText("专辑:" + data.albumName);
            }
            holder.videoDesc.setText(data.videoTitle);
        }

        class ItemHolder extends AbsViewHolder {
            ImageView videoImage;
            ImageView lockIcon;
            ImageView lockBackground;
            TextView videoName;
            TextView videoDesc;
            TextView orgName;
            TextView playCount;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                // Looks up the row's views once per holder, so binding only sets values.
                videoImage = (ImageView) itemView.findViewById(R.id.video_iv);
                lockIcon = (ImageView) itemView.findViewById(R.id.lock_iv);
                lockBackground = (ImageView) itemView.findViewById(R.id.video_lock_bg_iv);
                videoName = (TextView) itemView.findViewById(R.id.video_name_tv);
                videoDesc = (TextView) itemView.findViewById(R.id.video_desc_tv);
                orgName = (TextView) itemView.findViewById(R.id.video_org_name_tv);
                playCount = (TextView) itemView.findViewById(R.id.video_play_count_tv);
            }
        }
    }
}
