/*
 * Shows one organization's works: a header with a two-column grid of live and replay videos, and a
 * three-column grid of its albums below it. onViewCreated reads channelId and calls onRefresh, and
 * the overrides here supply the request parameters and API type for the load. onRequestSuccess
 * then rebuilds the header through initWorksLib and refills the shared albums list that
 * ItemAdapter displays. The header widgets are bound only in getHeaderView, so that must run
 * before a result arrives. Locked videos open a VideoLockDialog, and its pwdCorrect callback
 * reuses the same jump2PlayFragment routing as unlocked ones.
 */
package com.weltevan.cn.fragment.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.CategoryAblumsList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.VideoLockDialog;
import com.weltevan.cn.widget.VideoLockDialog.ILockDialogListener;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_works)
public class OrgVideoWorksFragment extends AbsRecyclerPagingFragment implements OnClickListener,ILockDialogListener{
    /**
     * Used as the organizationId request parameter and passed on to the works list page under the
     * same key.
     */
    private String channelId; // 频道id
    /**
     * The list given to ItemAdapter; onRequestSuccess clears and refills it, then notifies the
     * adapter.
     */
    private ArrayList<Album> albums = new ArrayList<Album>();
    @SuppressWarnings("rawtypes")
    private ItemAdapter listAdapter;
    private View headerView;

    private TextView albumsCountTv;
    private RelativeLayout videoTitleLayout;
    private TextView titleVideoTv;
    private LinearLayout videoMoreLayout;
    private GridLayout videoMoreGridLayout;
    /**
     * These three are built once in getHeaderView and shared by every card and spacer that
     * initWorksLib inflates.
     */
    LayoutParams itemLayoutParams;
    LayoutParams imageLayoutParams;
    LayoutParams lineLayoutParams;
    /**
     * Edge length of the square album image, set in onViewCreated before any ItemHolder is
     * created.
     */
    private int itemSize;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressLayout();
        setListEmptyImg(R.drawable.empty_works_list);
        setListEmptyText("暂无作品集");


        int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
        // Three columns after 15dp of padding; for example, a 1080px-wide screen at density 3
        // gives (1080 - 45) / 3 = 345px.
        itemSize = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 15)) / 3;

        // Requires an arguments bundle carrying channelId.
        channelId = getArguments().getString("channelId");
        // Starts the load whose result reaches onRequestSuccess.
        onRefresh();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getAttachedActivity(), 3);
    }

    @Override
    public boolean listEmptyHideHeader() {
        return true;
    }

    /**
     * 获取头view
     */
    @Override
    @SuppressWarnings("deprecation")
    public View getHeaderView() {
        // Inflated once and cached, so repeated calls return the same view and the header fields
        // stay bound to it.
        if (headerView == null) {
            headerView = View.inflate(getAttachedActivity(), R.layout.channel_videolib_head, null);
            albumsCountTv = (TextView) headerView.findViewById(R.id.albums_count_tv);


            videoTitleLayout = (RelativeLayout) headerView.findViewById(R.id.video_tiitle_layout);
            videoTitleLayout.setOnClickListener(this);
            titleVideoTv = (TextView) headerView.findViewById(R.id.title_video_tv);
            videoMoreLayout = (LinearLayout) headerView.findViewById(R.id.video_more_ll);
            videoMoreLayout.setOnClickListener(this);
            videoMoreGridLayout = (GridLayout) headerView.findViewById(R.id.video_more_gridlayout);

            int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
            // Two header columns after 30dp of padding: on a 1080px screen at density 3, (1080 -
            // 90) / 2 = 495px per card, with a 495x495 image and a 10dp by 1px spacer.
            int width = (screenWidth - DensityUtil.dip2px(getAttachedActivity(), 30))/2;
            itemLayoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            imageLayoutParams  = new LayoutParams(width, width);
            lineLayoutParams = new LayoutParams(DensityUtil.dip2px(getAttachedActivity(), 10),1);
        }

        return headerView;
    }

    @Override
    public void onClick(View v) {
        // Only the more link reacts; it hands over channelId so the list page loads the same
        // organization.
        if(v.getId() == R.id.video_more_ll){
            Bundle bundle = new Bundle();
            bundle.putString("channelId", channelId);
            openPage("video/works/list", bundle, Anims.DEFAULT);
        }

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Created once over the albums list, so later changes to that list show up after
        // notifyDataSetChanged.
        if (listAdapter == null) {
            listAdapter = new ItemAdapter(getAttachedActivity(), albums);
        }
        return listAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        params.put("organizationId", channelId);
        params.put("pageNo", 1); //固定为第1页
        params.put("pageSize", 20); //每页20个
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.ORG_ALBUMS_LIST;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions include header rows; with one header, position 1 maps to album 0.
        int i = position - listAdapter.getHeaderCount();
        if(i < 0 || i > albums.size()-1)
            return;
        // Only the first three albums log an analytics event, with ids click66, click67 and
        // click68.
        if(i<3){
            String id = "click" + (i + 66);
            MobclickAgent.onEvent(getAttachedActivity(),id);
        }
        Album album = listAdapter.getItem(i);
        if(album != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("album", album);
            bundle.putBoolean("isFromChannel", true);
            openPage("video", bundle, Anims.DEFAULT);
        }
    }

    @SuppressWarnings({"rawtypes"})
    public final class ItemAdapter extends AbsRecyclerAdapter<Album> {
        public ItemAdapter(Context mContext, ArrayList<Album> mDataSet) {
            super(mContext, mDataSet, R.layout.home_albums_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Album data,
                int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // The image loader fetches asynchronously, so a recycled holder's old image can show
            // until the new one arrives.
            ImageLoader.getInstance().displayImage(data.img, holder.albumImg);
            holder.albumsNameTv.setText(data.name);
            holder.playerCountTv.setText(data.playcount);
            holder.videoCountTv.setText(data.videocount);
            holder.albumsTitleTv.setText(data.title);

        }

        // Looks up the item's views once, hides its divider and forces the image to an itemSize
        // square.
        class ItemHolder extends AbsViewHolder {
            ImageView albumImg;
            TextView albumsNameTv;
            TextView playerCountTv;
            TextView videoCountTv;
            TextView albumsTitleTv;
            View line;
            @SuppressWarnings("deprecation")
            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                albumImg = (ImageView) itemView.findViewById(R.id.albums_img);
                line =  itemView.findViewById(R.id.line);
                line.setVisibility(View.GONE);
                // RelativeLayout params with equal width and height keep every album cover square.
                LayoutParams lp = new LayoutParams(itemSize, itemSize);
                albumImg.setLayoutParams(lp);
                albumsNameTv = (TextView) itemView.findViewById(R.id.albums_name_tv);
                playerCountTv = (TextView) itemView.findViewById(R.id.player_count_tv);
                videoCountTv = (TextView) itemView.findViewById(R.id.video_count_tv);
                albumsTitleTv = (TextView) itemView.findViewById(R.id.albums_title_tv);
            }
        }
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        // Results from any other API are ignored.
        if (req.getApi() == ApiType.ORG_ALBUMS_LIST) {
            CategoryAblumsList videoLib = (CategoryAblumsList)req.getData();
            // Marks the page just loaded as the last one, matching the fixed first-page request.
            setMaxPage(getCurrPage());
            // Cleared first, so a response without albums leaves the album grid empty rather than
            // stale.
            albums.clear();

            final VideoInfo videoNew = videoLib.datas.videoNew;
            initWorksLib(videoLib);

            if(videoLib.datas.albumList != null && videoLib.datas.albumList.size() > 0){
                albumsCountTv.setVisibility(View.VISIBLE);
                // For example, five albums show the heading "发布的专辑(5)".
                albumsCountTv.setText("发布的专辑("+videoLib.datas.albumList.size()+")");
                albums.addAll(videoLib.datas.albumList);
            }else{
                albumsCountTv.setVisibility(View.GONE);
            }

            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the header grid from liveList, or hides the title and grid when the list is null or
     * empty.
     */
    private void initWorksLib(CategoryAblumsList videoLib){
        final ArrayList<VideoInfo> list = videoLib.datas.liveList;
        if(list != null && !list.isEmpty()){
            // The more link depends on the server's liveCount, not on the list size: a liveCount
            // of 6 shows it, and 4 hides it.
            if(videoLib.datas.liveCount<=4){
                videoMoreLayout.setVisibility(View.GONE);
            }else{
                videoMoreLayout.setVisibility(View.VISIBLE);
            }
            titleVideoTv.setText("直播作品" + "(" + videoLib.datas.liveCount + ")");
            videoTitleLayout.setVisibility(View.VISIBLE);
            videoMoreGridLayout.setVisibility(View.VISIBLE);
            // Clearing first stops repeated refreshes from appending duplicate cards.
            videoMoreGridLayout.removeAllViews();
            View gView = null;
            // Each video adds two children to the grid: its card and then a thin spacer view.
            for (int i = 0; i < list.size(); i++) {
                gView = View.inflate(getAttachedActivity(), R.layout.video_works_item, null);
                ImageView imageView = (ImageView)gView.findViewById(R.id.works_img);
                imageView.setLayoutParams(imageLayoutParams);
                gView.setLayoutParams(itemLayoutParams);
                videoMoreGridLayout.addView(gView);

                View lineView = new View(getAttachedActivity());
                lineView.setLayoutParams(lineLayoutParams);

                //视频是否需要输入密码
                final ImageView imageView_lock = (ImageView) gView.findViewById(R.id.video_lock_bg_iv);
                ImageView lock_iv = (ImageView) gView.findViewById(R.id.lock_iv);
                final VideoInfo info = list.get(i);
                ImageView works_img = (ImageView) gView.findViewById(R.id.works_img);
                ImageLoader.getInstance().displayImage(info.imgUrl, works_img);
                // Only the string "1" counts as locked; it shows both the dark overlay and the
                // lock icon.
                if ("1".equals(info.isLock)) {
                    imageView_lock.setVisibility(View.VISIBLE);
                    lock_iv.setVisibility(View.VISIBLE);
                }else {
                    lock_iv.setVisibility(View.GONE);
                    imageView_lock.setVisibility(View.GONE);
                }

                TextView video_name_tv = (TextView) gView.findViewById(R.id.video_name_tv);
                ImageView people_count_icon = (ImageView) gView.findViewById(R.id.people_count_icon);
                TextView people_count_tv = (TextView) gView.findViewById(R.id.people_count_tv);
                ImageView video_back_duration_icon = (ImageView) gView.findViewById(R.id.video_back_duration_icon);
                TextView video_back_duration_tv = (TextView) gView.findViewById(R.id.video_back_duration_tv);
                TextView works_title_tv = (TextView) gView.findViewById(R.id.works_title_tv);
                ImageView live_back_img_iv = (ImageView) gView.findViewById(R.id.live_back_img_iv);

                // Type "2" shows the online count and hides the duration; type "3" shows the play
                // count and a formatted duration; any other type keeps the layout defaults.
                if ("2".equals(info.type) ){//在线
                    live_back_img_iv.setBackgroundResource(R.drawable.live_big_icon);
                    people_count_icon.setBackgroundResource(R.drawable.people_online_count);
                    people_count_tv.setText(info.onlineCount);

                    video_back_duration_icon.setVisibility(View.GONE);
                    video_back_duration_tv.setVisibility(View.GONE);
                }else if("3".equals(info.type) ){//回放
                    live_back_img_iv.setBackgroundResource(R.drawable.replay_big_icon);
                    people_count_icon.setBackgroundResource(R.drawable.video_play_count);
                    people_count_tv.setText("人气"+info.playCount);

                    video_back_duration_icon.setBackgroundResource(R.drawable.video_back_duration);
                    video_back_duration_tv.setText(Utils.calculateTimeStr(info.videoDuration));
                }
                video_name_tv.setText(info.videoName);
                works_title_tv.setText(info.tag); //视频标签
                View line = gView.findViewById(R.id.line);
                // Hides the divider on the third and fourth card of every group of four: indexes 0
                // and 1 keep it, 2 and 3 lose it, and 4 and 5 keep it again.
                if((i%4)>=2){
                    line.setVisibility(View.GONE);
                }
                // Copies the loop index into a final local so the click listener can read it.
                final int position = i;
                gView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics id is offset by 20, so the first card logs click20.
                        String id = "click" + (position + 20);
                        MobclickAgent.onEvent(getAttachedActivity(),id);
                        if ("1".equals(info.isLock)) {
                            // The fragment is passed in as ILockDialogListener, and its pwdCorrect
                            // continues to playback after the password is accepted.
                            VideoLockDialog dialog = new VideoLockDialog(getAttachedActivity(), info,OrgVideoWorksFragment.this);
                            dialog.show();
                        }else {
                            jump2PlayFragment(info);
                        }
                    }
                });
                videoMoreGridLayout.addView(lineView);
            }
        }else{
            videoTitleLayout.setVisibility(View.GONE);
            videoMoreGridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the live page for type "2" and the replay page for type "3"; any other type does
     * nothing.
     */
    private void jump2PlayFragment(VideoInfo info) {
        if ("2".equals(info.type) ){//在线
            // Bundle.getBoolean returns false when the key is absent, so the back step happens
            // only when the caller set isFromLivePage.
            if (getArguments().getBoolean("isFromLivePage")) {
                popToBack();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoid", info.id);
            // The live page also receives this device's id and an isPlaying flag along with the
            // video id.
            bundle.putSerializable("deviceId", DeviceUtils.getDeviceId());
            bundle.putBoolean("isPlaying", true);
            openPage("video", bundle, Anims.DEFAULT);
        }else if("3".equals(info.type) ){//回放
            // The replay page receives the whole VideoInfo and fixed paging values of page 1 with
            // a size of 20.
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", info);
            bundle.putInt("pageNo",1);
            bundle.putInt("pageSize", 20);
            openPage("video/replay", bundle, Anims.DEFAULT);
        }
    }

    @Override
    public void pwdCorrect(VideoInfo videoInfo) {
        jump2PlayFragment(videoInfo);
    }

}
