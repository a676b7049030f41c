/*
 * Shows a channel page: an optional header listing the channel's live and replay videos above a
 * three-column grid of albums, both filled from the same paged LIVE_VIDEO_WORKS response.
 * onViewCreated reads the fragment arguments, runs the base-class setup, sizes the grid cells,
 * creates the video adapter and starts the first load. Each successful page rebuilds the header
 * videos through initWorksLib and appends albums, ending paging when a page comes back short or
 * empty. Tapping a video goes through the lock dialog when it is locked, or straight to
 * toDetailFragment; pwdCorrect resumes that path after the dialog.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.ChannelAlbumList;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.VideoLockDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@ContentView(R.layout.fragment_recyclerview)
public class RecommendAblumsFragment extends AbsRecyclerPagingFragment implements View.OnClickListener, VideoLockDialog.ILockDialogListener {

    /**
     * Created in getListAdapter and handed to ItemAdapter, so appending here and then calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<Album> albums;
    /**
     * Assigned from the response in initWorksLib; read by MyAdapter and by the header's item click
     * listener.
     */
    private ArrayList<VideoInfo> videos;
    private String channelId;

    private RelativeLayout headLayout;//顶部布局
    private LinearLayout videoMoreLayout,headerView,albumsCountLayout;
    private ListView worksListView;

    private MyAdapter worksAdapter;

    private ItemAdapter albumAdapter;

    /**
     * Pixel side length of each square album image, shared by every ItemHolder.
     */
    private int itemSize;

    private String channelImage,channelName;
    private String attentionStatus;

    /**
     * Reassigned to the views of whichever row MyAdapter.getView inflated last; they never refer
     * to more than one row at a time.
     */
    private ImageView videoImage;
    private ImageView lockImage;
    private ImageView lockBackground;
    private TextView videoName;
    private TextView worksTitle;
    private TextView videoChannelName;

    private TextView peopleCount;
    private ImageView peopleCountIcon;
    private TextView backDuration,createTimeText;
    private ImageView backDurationIcon;
    private ImageView liveBackImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments are read before the base-class setup runs, so any override it calls, such
        // as getHeaderView or onRequestList, already sees channelId.
        channelId = getArguments().getString("channelId");
        channelImage = getArguments().getString("channelImg");
        channelName = getArguments().getString("channelName");
        attentionStatus = getArguments().getString("attentionStatus");

        super.onViewCreated(view, savedInstanceState);

        int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
        int padding = DensityUtil.dip2px(getAttachedActivity(),15);//padding:15dp
        // One third of the screen width after removing 15dp, to match the three grid columns; for
        // example, a 1080px screen where 15dp converts to 45px gives (1080 - 45) / 3 = 345px.
        itemSize = (screenWidth - padding) / 3;

        worksAdapter = new MyAdapter();

        // Starts the first page load, which later reaches onRequestSuccess.
        onRefresh();//直接刷新
    }
    @Override
    public View getHeaderView() {
        // A header exists only for a non-empty channelId; it is inflated once and the cached view
        // is returned on later calls.
        if (!TextUtils.isEmpty(channelId)) {
            if (headerView == null) {
                headerView = (LinearLayout)View.inflate(getAttachedActivity(),R.layout.recommend_album_head_layout, null);
                headLayout = (RelativeLayout) headerView.findViewById(R.id.head_layout);

                videoMoreLayout = (LinearLayout) headerView.findViewById(R.id.video_more_layout);
                albumsCountLayout = (LinearLayout) headerView.findViewById(R.id.albums_count_ll);
                videoMoreLayout.setOnClickListener(this);

                worksListView = (ListView) headerView.findViewById(R.id.video_works_listview);
                worksListView.setAdapter(worksAdapter);
                worksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes videos directly because the list view adds no
                        // header rows of its own.
                        VideoInfo videoInfo = videos.get(position);
                        // A lock flag of "1" opens the password dialog; pwdCorrect, called by the
                        // dialog, then continues to toDetailFragment.
                        if ("1".equals(videoInfo.isLock)) {
                            //toDialog
                            VideoLockDialog lockDialog = new VideoLockDialog(getAttachedActivity(), videoInfo,RecommendAblumsFragment.this);
                            lockDialog.show();
                        } else {
                            toDetailFragment(videoInfo);
                        }
                    }
                });
            }
            return headerView;
        }
        return null;
    }


    /**
     * Type "2" opens the live page with the video id and isPlaying set to true. Type "3" first
     * leaves this page and then opens the replay page asking for page 1 with 20 items. Any other
     * type does nothing.
     */
    private void toDetailFragment(VideoInfo videoInfo) {

        if ("2".equals(videoInfo.type)) {
            Bundle bundle = new Bundle();
            bundle.putString("videoid", videoInfo.id);
            bundle.putString("deviceId", DeviceUtils.getDeviceId());
            bundle.putBoolean("isPlaying", true);
            openPage("video", bundle, Anims.DEFAULT);
        } else if ("3".equals(videoInfo.type)) {//点播

            // getBoolean returns false when the argument is absent, so the default is popToBack.
            if(getArguments().getBoolean("isFromReplayer")) {
                finishAffinity();
            } else {
                popToBack();
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", videoInfo);
            bundle.putSerializable("deviceId", DeviceUtils.getDeviceId());
            bundle.putInt("pageNo",1);
            bundle.putInt("pageSize",20);
            openPage("video/replay", bundle, Anims.DEFAULT);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout:
                break;
            case R.id.video_more_layout:// 点击更多
                Bundle bundle = new Bundle();
                bundle.putString("fromLive", "1");
                bundle.putString("channelId", channelId);
                // Opens the full works list for this channel, flagged with fromLive "1".
                openPage("video/works/list",bundle, Anims.DEFAULT);
                break;
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The three columns match the division by 3 used for itemSize.
        return new GridLayoutManager(getAttachedActivity(), 3);
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Created lazily, so every call returns the same adapter bound to the same albums list.
        if (albumAdapter == null) {
            albums = new ArrayList<Album>();
            albumAdapter = new ItemAdapter(this.getAttachedActivity(), albums);
        }
        return albumAdapter;
    }

    @Override
    public RequestParams onRequestList(int currPage, int pageSize) {
        RequestParams params = new RequestParams();

        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag",RndApplication.appKey);
        }

        params.put("channelId", channelId);
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.LIVE_VIDEO_WORKS;
    }

    @Override
    public void onRequestSuccess(int currPage, Request request) {
        if (request.getApi() == ApiType.ATTENTION_MASTER) {

        } else if (request.getApi() == ApiType.LIVE_VIDEO_WORKS) {

            // A first-page response replaces the grid instead of appending to it, so a refresh
            // does not duplicate albums.
            if (currPage == 1) {
                albums.clear();
                albumAdapter.notifyDataSetChanged();
            }

            ChannelAlbumList resultAlbum = (ChannelAlbumList) request.getData();
            // The header videos are rebuilt from every page's response, not just the first.
            initWorksLib(resultAlbum);

            if (resultAlbum != null&&resultAlbum.datas!=null&&resultAlbum.datas.albumList!=null) {
                if (resultAlbum.datas.albumList != null) {
                    // With a pageSize of 20, a page of 12 albums caps the max page at the current
                    // page and loading stops; a full page of 20 lifts the cap so the next page can
                    // load.
                    if (resultAlbum.datas.albumList.size() < pageSize) {
                        setMaxPage(getCurrPage());
                    } else {
                        setMaxPage(Integer.MAX_VALUE);
                    }

                    // Shown once any page has albums; nothing here hides it again.
                    if (albumsCountLayout != null && resultAlbum.datas.albumList.size() > 0) albumsCountLayout.setVisibility(View.VISIBLE);

                    albums.addAll(resultAlbum.datas.albumList);
                    albumAdapter.notifyDataSetChanged();
                }
            } else {
                // A response without an album list is treated as the last page.
                setMaxPage(getCurrPage());
            }

        }

    }

    private void initWorksLib(ChannelAlbumList videoLib) {
        // Requires the header to have been built; with an empty channelId headerView stays null
        // and videos is never assigned.
        if (headerView != null && videoLib != null&&videoLib.datas!=null&&videoLib.datas.liveList!=null) {
            videos = videoLib.datas.liveList;
            // Setting the adapter again makes sure worksAdapter is attached even if the header was
            // inflated before worksAdapter was created.
            worksListView.setAdapter(worksAdapter);
            worksAdapter.notifyDataSetChanged();
            if (videos == null || videos.isEmpty()) {
                headLayout.setVisibility(View.GONE);
                worksListView.setVisibility(View.GONE);
            } else {
                headLayout.setVisibility(View.VISIBLE);
                worksListView.setVisibility(View.VISIBLE);
            }
            // The "more" link is hidden when the channel has at most two live items; it is never
            // made visible again here.
            if(videoLib.datas.liveCount<=2) {
                videoMoreLayout.setVisibility(View.GONE);
            }

        }

    }

    public final class ItemAdapter extends AbsRecyclerAdapter<Album> {

        public ItemAdapter(Context mContext,ArrayList<Album> mDataSet) {
            super(mContext, mDataSet, R.layout.home_albums_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view,this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data, int position,int realPosition) {
            // The cast holds because onCreateViewHolder only ever creates ItemHolder instances.
            ItemHolder holder = (ItemHolder)viewHolder;

            ImageLoader.getInstance().displayImage(data.img, holder.albumImage);
            holder.albumName.setText(data.name);
            holder.playerCount.setText(data.playcount);
            holder.videoCount.setText(data.videocount);
            holder.albumTitle.setText(data.title);

        }

        class ItemHolder extends AbsViewHolder {
            ImageView albumImage;//专辑图片
            View divider;
            TextView albumName,playerCount,videoCount,albumTitle;

            public ItemHolder(View itemView,AbsRecyclerAdapter adapter) {
                super(itemView,adapter);

                albumImage = (ImageView) itemView.findViewById(R.id.albums_img);
                divider = itemView.findViewById(R.id.line);
                // The divider line from the item layout is hidden in every grid cell.
                divider.setVisibility(View.GONE);
                //图片显示为1:1的正方形
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize,itemSize);
                // Square images of itemSize by itemSize give every grid cell the same 1:1 picture.
                albumImage.setLayoutParams(layoutParams);

                albumName = (TextView) itemView.findViewById(R.id.albums_name_tv);
                playerCount = (TextView) itemView.findViewById(R.id.player_count_tv);
                videoCount = (TextView) itemView.findViewById(R.id.video_count_tv);
                albumTitle = (TextView) itemView.findViewById(R.id.albums_title_tv);
            }
        }

    }

    /**
     * 视频
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count and items both come straight from videos as last set by initWorksLib.
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // builds its views from scratch.
            View workView = View.inflate(getAttachedActivity(),R.layout.video_works_list_item, null);

            videoImage = (ImageView) workView.findViewById(R.id.video_iv);
            lockImage = (ImageView) workView.findViewById(R.id.lock_iv);
            lockBackground = (ImageView) workView.findViewById(R.id.video_lock_bg_iv);

            videoName = (TextView) workView.findViewById(R.id.video_name_tv);
            worksTitle = (TextView)workView.findViewById(R.id.works_title_tv);
            videoChannelName= (TextView)workView.findViewById(R.id.video_channel_name_tv);

            peopleCount = (TextView) workView.findViewById(R.id.people_count_tv);
            peopleCountIcon = (ImageView) workView.findViewById(R.id.people_count_icon);

            backDuration= (TextView) workView.findViewById(R.id.video_back_duration_tv);
            createTimeText= (TextView) workView.findViewById(R.id.live_create_time_txt);
            backDurationIcon = (ImageView) workView.findViewById(R.id.video_back_duration_icon);
            liveBackImage= (ImageView) workView.findViewById(R.id.live_back_img_iv);

            VideoInfo videoInfo = videos.get(position);
            ImageLoader.getInstance().displayImage(videoInfo.imgUrl, videoImage);

            // Live items show the online count and hide the duration. Replay items show a date,
            // the play count and the duration. Other types keep the layout's defaults.
            if ("2".equals(videoInfo.type)) {//直播
                liveBackImage.setBackgroundResource(R.drawable.live_small_icon);
                peopleCountIcon.setBackgroundResource(R.drawable.people_online_count);
                peopleCount.setText(videoInfo.onlineCount);
                backDurationIcon.setVisibility(View.GONE);
                backDuration.setVisibility(View.GONE);
            } else if ("3".equals(videoInfo.type)) {//点播
                liveBackImage.setBackgroundResource(R.drawable.replay_small_icon);
                if(videoInfo.starttime!=null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = sdf.format(videoInfo.starttime);
                    createTimeText.setText(dateStr);
                }
                // The part of createDate before the first space has its dashes turned into dots,
                // so a "yyyy-MM-dd HH:mm:ss" value displays as yyyy.MM.dd. This text overrides the
                // starttime text set just above.
                String formatTime = videoInfo.createDate.split(" ")[0].replace("-",".");
                createTimeText.setText(formatTime);
                peopleCountIcon.setBackgroundResource(R.drawable.video_play_count);
                // The play count is prefixed with the label "人气".
                peopleCount.setText("人气"+videoInfo.playCount);
                backDurationIcon.setBackgroundResource(R.drawable.video_back_duration);
                backDuration.setText(Utils.calculateTimeStr(videoInfo.videoDuration));

            }

            videoName.setText(videoInfo.videoName);
            worksTitle.setText(videoInfo.tag);
            videoChannelName.setText(videoInfo.liveMstname);

            return workView;
        }

    }

    @Override
    public void pwdCorrect(VideoInfo videoInfo) {
        toDetailFragment(videoInfo);
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // Adapter positions count header rows first, so the header count is subtracted to get the
        // index into albums. For example, with one header row a tap at position 4 maps to album 3.
        int realPosition = pos-albumAdapter.getHeaderCount();

        // Taps outside the album range, such as on the header itself, are ignored.
        if (realPosition < 0 || realPosition > albums.size() - 1) {
            return;
        }

        Album album = albumAdapter.getItem(realPosition);
        if (album != null) {
            // This page is popped before the video page opens with the chosen album.
            popToBack();
            Bundle bundle = new Bundle();
            bundle.putSerializable("album", album);
            openPage("video", bundle, Anims.DEFAULT);
        }
    }
}
