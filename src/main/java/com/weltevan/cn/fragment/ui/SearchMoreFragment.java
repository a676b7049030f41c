/*
 * Shows one category of paged search results for a query passed in the fragment arguments, and
 * opens the matching detail page when a row is tapped. The integer type read at creation drives
 * everything: getApi picks the endpoint, onRequestList adds the query, paging and category flags,
 * the adapter maps type to one view type and holder, and onItemClick casts rows by it. Responses
 * arrive in onRequestSuccess, which appends parsed items to the dataList shared with the adapter
 * and sets the last page from the page size. Locked videos go through VideoLockDialog, whose
 * pwdCorrect callback opens the player, and the live button on channel rows sends a separate
 * replay request that the same success callback handles.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.CategoryAblumsList;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.HomeOrgList;
import com.weltevan.cn.protocol.bean.SearchLiveOrReplayList;
import com.weltevan.cn.protocol.bean.SearchVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.bean.VideoReplay;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.utils.Utils;
import com.weltevan.cn.widget.VideoLockDialog;

import java.util.ArrayList;

/**
 * 搜索更多
 */
@ContentView(R.layout.fragment_search_more)
public class SearchMoreFragment extends AbsRecyclerPagingFragment implements VideoLockDialog.ILockDialogListener {

    /**
     * Backing list shared by the adapter, onItemClick and onRequestSuccess. It holds Album,
     * VideoInfo or ChannelInfo objects depending on type, and it is created together with adapter
     * on the first getListAdapter call, so the other methods rely on that call having happened
     * first.
     */
    private ArrayList<Object> dataList;
    private ItemAdapter adapter;

    /**
     * Search category, 1 to 6: albums, videos, channels, organization live, organization replay,
     * organization channels. The default of 1 is replaced in onViewCreated. If the argument is
     * missing, Bundle.getInt yields 0, which getApi and getRecyclerItemViewType treat like albums
     * while onItemClick ignores taps.
     */
    private int type = 1;
    /**
     * Search text from the arguments; it may be null, and onRequestList then sends an empty name.
     */
    private String condition;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // type is read once here and not changed later, so every row of this fragment has the same
        // view type and a recycled holder is always rebound to the same kind of item.
        type = getArguments().getInt("type"); // 获取搜索分类
        condition = getArguments().getString("condition"); // 获取搜索条件

        setTitle("搜索结果");
        // The arguments are read before onRefresh so type and condition are already set for any
        // request the refresh starts; getApi and onRequestList both read them.
        onRefresh();
    }


    /**
     * Lazily builds the adapter and its backing list as a pair, so repeated calls return the same
     * adapter bound to the same dataList.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if(adapter == null) {
            dataList = new ArrayList<Object>();
            adapter = new ItemAdapter(getAttachedActivity(), dataList);
        }
        return adapter;
    }

    /**
     * Callback from VideoLockDialog once the password is accepted. A video whose type field is "3"
     * opens the replay page with the full VideoInfo attached; any other value opens the plain
     * video page with only the id. onItemClick passes items from categories 2, 4 and 5 to the
     * dialog, so all three end up here when locked.
     */
    @Override
    public void pwdCorrect(VideoInfo video) {
        Bundle bundle = new Bundle();
        bundle.putString("videoid", video.id);
        if("3".equals(video.type)) {
            bundle.putSerializable("videoInfo", video);
            openPage("video/replay", bundle, Anims.DEFAULT);
        } else {
            openPage("video", bundle, Anims.DEFAULT);
        }

    }

    /**
     * Binds the shared dataList to one of six row layouts. The view type comes from the fragment's
     * type alone, not from the item at a position.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<Object> {

        /**
         * The layout varargs passed by the caller are ignored; six fixed layouts are passed
         * instead. The fourth and fifth entries name the same layout, and LiveHolder and
         * ReliveHolder look up the same view ids in it but fill different subsets.
         */
        public ItemAdapter(Context mContext, ArrayList<Object> mDataSet, int... layout) {
            super(mContext, mDataSet,  R.layout.search_result_ablums_item, R.layout.search_result_video_item,R.layout.search_result_channel_item, R.layout.video_works_list_item,R.layout.video_works_list_item,R.layout.search_result_orgnisation_item);
        }

        /**
         * Maps type to view type by subtracting one: 1 gives 0, 4 gives 3, 6 gives 5. Any other
         * type, including 0, falls back to 0, the album view type. The position argument is
         * unused, so all rows share one type.
         */
        @Override
        public int getRecyclerItemViewType(int position) {
            int itemType = 0;
            if(type == 1) {  // 专辑
                itemType = 0;
            } else if(type == 2) {  // 视频
                itemType = 1;
            }else if(type == 3) {  // 频道
                itemType = 2;
            }else if(type == 4) {  // 机构 直播
                itemType = 3;
            }else if(type == 5) {  // 机构 录播
                itemType = 4;
            }else if(type == 6) {  // 机构频道
                itemType = 5;
            }
            return itemType;
        }

        /**
         * Chooses the holder class for a view type, matching the index used by
         * getRecyclerItemViewType; an unknown view type gets a ChannelHolder.
         */
        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
            AbsViewHolder result = null;
            if(viewType == 0){
                result = new AblumsHolder(itemView, this);
            } else if(viewType == 1) {
                result = new VideoHolder(itemView, this);
            } else if(viewType == 2) {
                result = new ChannelHolder(itemView, this);
            } else if(viewType == 3){//机构直播
                result=new LiveHolder(itemView,this);
            } else if(viewType == 4){//机构录播
                result = new ReliveHolder(itemView,this);
            } else if(viewType == 5){//机构频道
                result = new OrgHolder(itemView,this);
            } else {
                result = new ChannelHolder(itemView, this);
            }
            return result;
        }

        /**
         * Fills one row. The view type is recomputed from type so that each case can cast both the
         * holder and the item to the classes that category uses; a mismatch between type and the
         * parsed response class would fail at these casts.
         */
        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, Object item, int position, int realPosition) {
            final int recyclerViewType = getRecyclerItemViewType(position);
            switch (recyclerViewType) {
                case 0:
                    AblumsHolder ablums = (AblumsHolder) viewHolder;
                    Album info = (Album) item;
                    ImageLoader.getInstance().displayImage(info.img, ablums.albumImage);
                    ablums.nameText.setText(info.name);
                    // An empty class name clears the text rather than leaving an earlier row's
                    // value in a recycled view.
                    if (TextUtils.isEmpty(info.className)) {
                        ablums.categoryNameText.setText("");
                    } else {
                        ablums.categoryNameText.setText("分类:" + info.className);
                    }
                    // mstType 1 means the album's masterName is shown with the organization label
                    // and the second organization line is cleared. For any other mstType,
                    // masterName is shown with the channel label and organizationName fills the
                    // organization line. Each label is cleared when its name is empty.
                    if (1 == info.mstType){
                        if (TextUtils.isEmpty(info.masterName)) {
                            ablums.channelNameText.setText("");
                        } else {
                            ablums.channelNameText.setText("机构:" + info.masterName);
                        }
                        ablums.orgNameText.setText("");
                    }else{
                        if (TextUtils.isEmpty(info.masterName)) {//频道名称
                            ablums.channelNameText.setText("");
                        } else {
                            ablums.channelNameText.setText("频道:" + info.masterName);
                        }
                        if (TextUtils.isEmpty(info.organizationName)) {//机构名称
                            ablums.orgNameText.setText("");
                        } else {
                            ablums.orgNameText.setText("机构:" + info.organizationName);
                        }

                    }

                    ablums.descText.setText(info.title);
                    ablums.playCountText.setText(info.playcount);
                    ablums.videoCountText.setText(info.videocount);
                    break;
                case 1:
                    VideoHolder videoHolder = (VideoHolder) viewHolder;
                    final VideoInfo videoInfo = (VideoInfo) item;
                    ImageLoader.getInstance().displayImage(videoInfo.imgUrl, videoHolder.videoImage);
                    // Only an isLock value of exactly "1" shows the lock icon; null or any other
                    // string hides it. The lock background stays hidden in both branches.
                    if("1".equals(videoInfo.isLock)) {
                        videoHolder.lockImage.setVisibility(View.VISIBLE);
                        videoHolder.lockBackgroundImage.setVisibility(View.GONE);
                    } else {
                        videoHolder.lockImage.setVisibility(View.GONE);
                        videoHolder.lockBackgroundImage.setVisibility(View.GONE);
                    }
                    videoHolder.nameText.setText(videoInfo.videoName);
                    // Empty album names clear the line; otherwise the name is prefixed with the
                    // album label.
                    if (TextUtils.isEmpty(videoInfo.albumName)) {
                        videoHolder.orgNameText.setText("");
                    } else {
                        videoHolder.orgNameText.setText("专辑:" + videoInfo.albumName);
                    }
                    videoHolder.playCountText.setText(videoInfo.playCount);
                    break;
                case 2:
                    ChannelHolder channelHolder = (ChannelHolder) viewHolder;
                    final ChannelInfo channelInfo = (ChannelInfo) item;
                    ImageLoader.getInstance().displayImage(channelInfo.img, channelHolder.headImage);
                    channelHolder.nameText.setText(channelInfo.masterName);
                    // The live button is only visible when isLive is "1". INVISIBLE keeps its
                    // space in the row, so the layout does not shift between live and idle
                    // channels.
                    if("1".equals(channelInfo.isLive)) {
                        channelHolder.livingButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        channelHolder.livingButtonLayout.setVisibility(View.INVISIBLE);
                    }
                    // A new listener is set on every bind because holders are recycled; it
                    // captures this row's channelInfo. Tapping sends CHANNEL_VIDEO_REPLAY with the
                    // channel id, device id and, when a user is cached, the user id, and the
                    // answer comes back through onRequestSuccess.
                    channelHolder.livingButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(channelInfo != null) {
                                RequestParams params = new RequestParams();
                                params.put("channelId", channelInfo.id);
                                params.put("deviceId", DeviceUtils.getDeviceId());
                                if(KvCache.getUser() != null) {
                                    params.put("userId", KvCache.getUser().userid);
                                }
                                execApi(ApiType.CHANNEL_VIDEO_REPLAY, params);
                            }
                        }
                    });
                    // The background is reset to the animation resource before getBackground is
                    // cast, so the cast to AnimationDrawable matches the drawable just set.
                    channelHolder.livingChannelImage.setBackgroundResource(R.drawable.living_animation);
                    final AnimationDrawable livingAnimation = (AnimationDrawable) channelHolder.livingChannelImage.getBackground();
                    // Starting the animation is posted to the view's queue instead of being called
                    // directly, so it runs after the current binding work has finished.
                    channelHolder.livingChannelImage.post(new Runnable() {
                        @Override
                        public void run() {
                            livingAnimation.start();
                        }
                    });
                    if (TextUtils.isEmpty(channelInfo.mechanismName)) {
                        channelHolder.orgNameText.setText("");
                    } else {
                        channelHolder.orgNameText.setText("机构:" + channelInfo.mechanismName);
                    }
                    // Fans and heat are joined into one string with four spaces between them; for
                    // fansNum 12 and human 300 the text is the fans label followed by 12, four
                    // spaces, the heat label and 300.
                    channelHolder.fansCountText.setText("粉丝"+ channelInfo.fansNum +"    热度" + channelInfo.human);
                    // Each of the three tags is hidden with GONE when empty, so missing tags take
                    // no space, and made VISIBLE again otherwise because a recycled view may have
                    // been hidden for an earlier row.
                    if (TextUtils.isEmpty(channelInfo.tag1)) {
                        channelHolder.label1Text.setVisibility(View.GONE);
                    } else {
                        channelHolder.label1Text.setVisibility(View.VISIBLE);
                        channelHolder.label1Text.setText(channelInfo.tag1);
                    }

                    if (TextUtils.isEmpty(channelInfo.tag2)) {
                        channelHolder.label2Text.setVisibility(View.GONE);
                    } else {
                        channelHolder.label2Text.setVisibility(View.VISIBLE);
                        channelHolder.label2Text.setText(channelInfo.tag2);
                    }

                    if (TextUtils.isEmpty(channelInfo.tag3)) {
                        channelHolder.label3Text.setVisibility(View.GONE);
                    } else {
                        channelHolder.label3Text.setVisibility(View.VISIBLE);
                        channelHolder.label3Text.setText(channelInfo.tag3);
                    }
                    break;
                case 3:
                    LiveHolder liveHolder=(LiveHolder)viewHolder;
                    final VideoInfo liveInfo=(VideoInfo)item;
                    ImageLoader.getInstance().displayImage(liveInfo.imgUrl, liveHolder.videoImage);
                    // Live rows use the live badge and online-count icon, show onlineCount, and
                    // hide both duration views, since a live stream has no length yet.
                    liveHolder.liveBackImage.setBackgroundResource(R.drawable.live_small_icon);//直播标签
                    liveHolder.peopleCountIcon.setBackgroundResource(R.drawable.people_online_count);//在线图片标签
                    liveHolder.peopleCountText.setText(liveInfo.onlineCount);//在线人数
                    liveHolder.backDurationIcon.setVisibility(View.GONE);//时间标签
                    liveHolder.backDurationText.setVisibility(View.GONE);//回播时间
                    liveHolder.nameText.setText(liveInfo.videoName);//视频标题
                    liveHolder.worksTitleText.setText(liveInfo.tag);//直播专辑标题
                    liveHolder.channelNameText.setText(liveInfo.liveMstname);//频道名称
                    break;
                case 4:
                    ReliveHolder reliveHolder=(ReliveHolder)viewHolder;
                    final VideoInfo reliveInfo=(VideoInfo)item;
                    ImageLoader.getInstance().displayImage(reliveInfo.imgUrl, reliveHolder.videoImage);
                    // Replay rows reuse the same layout as live rows but switch to the replay
                    // badge and play-count icon, and fill the duration views that the live case
                    // hides.
                    reliveHolder.liveBackImage.setBackgroundResource(R.drawable.replay_small_icon);//录播标签
                    reliveHolder.peopleCountIcon.setBackgroundResource(R.drawable.video_play_count);//播放图片标签
                    // The play count is shown after the popularity label, for example the label
                    // followed by 1500 when playCount is 1500.
                    reliveHolder.peopleCountText.setText("人气"+reliveInfo.playCount);//播放人数
                    reliveHolder.backDurationIcon.setBackgroundResource(R.drawable.video_back_duration);//时间标签
                    reliveHolder.backDurationText.setText(Utils.calculateTimeStr(reliveInfo.videoDuration));//回播时间
                    reliveHolder.nameText.setText(reliveInfo.videoName);//视频标题
                    reliveHolder.worksTitleText.setText(reliveInfo.tag);//直播专辑标题
                    reliveHolder.channelNameText.setText(reliveInfo.liveMstname);//频道名称
                    // createDate is split on the first space and only the day part is kept, with
                    // dashes turned into dots: "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD". A value
                    // without a space is kept whole before the replacement.
                    String[] sourceStrArray = reliveInfo.createDate.split(" ");
                    String createDay=sourceStrArray[0];
                    createDay=createDay.replace("-",".");
                    reliveHolder.liveCreateTimeText.setText(createDay);
                    break;
                case 5:
                    OrgHolder orgHolder=(OrgHolder)viewHolder;
                    final ChannelInfo orgInfo=(ChannelInfo)item;
                    // The count after the all-albums label is taken from the item's playCount
                    // field.
                    orgHolder.orgCountText.setText("所有专辑:"+orgInfo.playCount);//专辑数量
                    // An empty organization name clears the text so a recycled row does not keep
                    // an earlier name.
                    if(TextUtils.isEmpty(orgInfo.mechanismName)){
                        orgHolder.orgNameText.setText("");
                    }else{
                        orgHolder.orgNameText.setText(orgInfo.mechanismName);
                    }
                    orgHolder.fansText.setText("粉丝"+orgInfo.fansNum+"    热度"+orgInfo.human);
                    break;

            }

        }
    }


    /**
     * Opens the detail page for the tapped row. Positions outside the list are ignored, and each
     * branch casts the item to the class used by its category, so the checks on type must stay in
     * step with getRecyclerItemViewType and onRequestSuccess.
     */
    @Override
    public void onItemClick(View v, int position) {
        if(position >= 0 && position < dataList.size()) {
            if(type == 1) {  // 专辑
                Album info = (Album) dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("album", info);
                openPage("video", bundle, Anims.DEFAULT);
            } else if(type == 2) {  // 视频
                final VideoInfo videoInfo = (VideoInfo) dataList.get(position);
                // Locked videos go to the password dialog with this fragment as listener, and
                // pwdCorrect opens the player once the password is accepted; unlocked videos open
                // the video page directly with their id.
                if("1".equals(videoInfo.isLock)) {
                    VideoLockDialog lockDialog = new VideoLockDialog(getAttachedActivity(), videoInfo, this);
                    lockDialog.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", videoInfo.id);
                    openPage("video", bundle, Anims.DEFAULT);
                }
            } else if(type == 3) {  // 频道
                ChannelInfo channelInfo = (ChannelInfo) dataList.get(position);
                Bundle bundle = new Bundle();
                // The channel id is stored with putSerializable, and this openPage call passes an
                // extra true argument that the album and video branches do not pass.
                bundle.putSerializable("channelId", channelInfo.id);
                openPage("channel/home", bundle, Anims.DEFAULT, true);
            }else if(type==4){
                final VideoInfo liveInfo=(VideoInfo)dataList.get(position);
                // Unlocked live items open the video page with the device id and isPlaying set to
                // true, the same bundle that onRequestSuccess builds for a live channel found by
                // the replay request.
                if("1".equals(liveInfo.isLock)) {
                    VideoLockDialog lockDialog = new VideoLockDialog(getAttachedActivity(), liveInfo, this);
                    lockDialog.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", liveInfo.id);
                    bundle.putString("deviceId", DeviceUtils.getDeviceId());
                    bundle.putBoolean("isPlaying", true); //判断是否播放中
                    openPage("video", bundle, Anims.DEFAULT);
                }

            }else if(type==5){
                final VideoInfo info=(VideoInfo)dataList.get(position);
                if("1".equals(info.isLock)){
                    VideoLockDialog dialog=new VideoLockDialog(getAttachedActivity(),info,this);
                    dialog.show();
                }else{
                    // Unlocked replay items open the replay page with the first page of 20 entries
                    // and the full VideoInfo, matching what pwdCorrect sends for a type "3" video.
                    Bundle bundle=new Bundle();
                    bundle.putString("videoid",info.id);
                    bundle.putSerializable("deviceId",DeviceUtils.getDeviceId());
                    bundle.putInt("pageNo",1);
                    bundle.putInt("pageSize",20);
                    bundle.putSerializable("videoInfo", info);
                    openPage("video/replay", bundle, Anims.DEFAULT);
                }

            }else if(type==6){
                // Organization channel rows open the organization home page with the item's id as
                // orgid and the device id.
                final ChannelInfo orgInfo=(ChannelInfo)dataList.get(position);
                Bundle bundle=new Bundle();
                bundle.putString("orgid",orgInfo.id);
                bundle.putString("deviceId", DeviceUtils.getDeviceId());
                openPage("org/home", bundle, Anims.DEFAULT,true);
            }
        }
    }

    /**
     * Builds the query for one page. For type 4 on page 2 with page size 20 the params are the
     * name, optional auditflag, pageNo 2, pageSize 20, flag 4 and type "2".
     */
    @Override
    public RequestParams onRequestList(int page, int pageSize) {
        RequestParams params = new RequestParams();
        // A null condition is sent as an empty name instead of being left out of the request.
        if(condition == null) {
            params.put("name", "");
        } else {
            params.put("name", condition);
        }

        // 额外添加审核标识
        if(!TextUtils.isEmpty(RndApplication.appKey)) {
            // The audit flag is only added when the application key is non-empty.
            params.put("auditflag", RndApplication.appKey);
        }

        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        // flag carries the category as sent; types 4 and 5 additionally get a type parameter of
        // "2" or "3" because getApi sends both to the same endpoint, and this value is what tells
        // live from replay results.
        params.put("flag", type);
        if(type==4){
            params.put("type","2");
        }
        if(type==5){
            params.put("type","3");
        }
        return params;
    }

    /**
     * Picks the list endpoint for the category. Types 4 and 5 share SEARCH_LIVE_OR_REPLAY_LIST,
     * and any type outside 1 to 6 falls back to the album search.
     */
    @Override
    public ApiType getApi() {
        return (type == 1) ? ApiType.SEARCH_ALBUMS_LIST
                : ((type == 2) ? ApiType.SEARCH_VIDEO_LIST
                : (type == 3) ? ApiType.SEARCH_CHANNEL_LIST//频道
                : (type == 4) ? ApiType.SEARCH_LIVE_OR_REPLAY_LIST//机构直播
                : (type==5) ? ApiType.SEARCH_LIVE_OR_REPLAY_LIST//机构录播
                : (type==6)?ApiType.SEARCH_CHANNEL_TWO //机构频道
                :ApiType.SEARCH_ALBUMS_LIST);
    }

    /**
     * Handles both list pages and the live-channel lookup started from a channel row. Each list
     * branch casts the response to its own bean, appends its items, and sets the last page: fewer
     * items than the inherited pageSize, for example 7 of 20 on page 3, ends paging at the current
     * page, while a full page sets the maximum to Integer.MAX_VALUE so another page can load.
     */
    @Override
    public void onRequestSuccess(int page,Request request) {
        // Clearing is limited to a first-page answer from this fragment's own list endpoint, so
        // the replay lookup reply never empties the loaded results.
        if(page == 1 && request.getApi() == getApi()) {
            dataList.clear();
        }

        // 请求成功
        if(request.getApi() == ApiType.SEARCH_ALBUMS_LIST) {  // 专辑列表
            CategoryAblumsList info = (CategoryAblumsList) request.getData();
            // A missing response, datas or albumList leaves dataList and the page limit unchanged.
            if(info != null && info.datas != null && info.datas.albumList != null) {
                if(info.datas.albumList.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                dataList.addAll(info.datas.albumList);
            }
        } else if(request.getApi() == ApiType.SEARCH_VIDEO_LIST) { // 视频搜索
            SearchVideoList info = (SearchVideoList) request.getData();
            if(info != null && info.datas != null) {
                if(info.datas.videoList.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                dataList.addAll(info.datas.videoList);
            }
        } else if(request.getApi() == ApiType.SEARCH_CHANNEL_LIST) { // 频道搜索
            HomeOrgList homeOrgList = (HomeOrgList) request.getData();
            if(homeOrgList != null && homeOrgList.datas != null) {
                if(homeOrgList.datas.channelList.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                dataList.addAll(homeOrgList.datas.channelList);
            }
        }else if(request.getApi()==ApiType.SEARCH_LIVE_OR_REPLAY_LIST){//机构直播录播
            SearchLiveOrReplayList list=(SearchLiveOrReplayList)request.getData();
            // Live and replay answers both arrive as liveList; which one the server returns
            // depends on the type parameter set in onRequestList.
            if(list!=null&&list.datas!=null&&list.datas.liveList!=null){
                if(list.datas.liveList.size()<pageSize){
                    setMaxPage(getCurrPage());
                }else{
                    setMaxPage(Integer.MAX_VALUE);
                }
                dataList.addAll(list.datas.liveList);

            }
        }else if(request.getApi()==ApiType.SEARCH_CHANNEL_TWO){
            HomeOrgList list=(HomeOrgList)request.getData();
            if(list!=null&&list.datas!=null){
                if(list.datas.channelList.size()<pageSize){
                    setMaxPage(getCurrPage());
                }else{
                    setMaxPage(Integer.MAX_VALUE);
                }
                dataList.addAll(list.datas.channelList);
            }
        }  else if(request.getApi().equals(ApiType.CHANNEL_VIDEO_REPLAY)) {
            VideoReplay videoPeplay = (VideoReplay) request.getData();
            // When the reply lacks either the channel or its live entry, the user is told the
            // broadcast has ended and the method returns early, which also skips
            // notifyDataSetChanged since the list was not touched.
            if(videoPeplay.datas.channel == null || videoPeplay.datas.live == null) {
                ToastUtil.showLong(getAttachedActivity(), "该直播已经结束!");
                return;
            }
            Bundle bundle = new Bundle();
            // A running live broadcast opens the video page with its live id, the device id and
            // isPlaying set to true.
            bundle.putString("videoid", videoPeplay.datas.live.id);
            bundle.putString("deviceId", DeviceUtils.getDeviceId());
            bundle.putBoolean("isPlaying", true); //判断是否播放中
            openPage("video", bundle, Anims.DEFAULT);
        }
        // Refreshes every row after any handled list reply, including a first page that cleared
        // the list and added nothing.
        adapter.notifyDataSetChanged();
    }

    /* ****************************************专辑列表************************************* */
    class AblumsHolder extends AbsRecyclerAdapter.AbsViewHolder {

        /**
         * Holds the album row views so binding does not search the layout each time; all lookups
         * are done once in the constructor.
         */
        ImageView albumImage;
        TextView nameText;
        TextView categoryNameText;
        TextView channelNameText;
        TextView orgNameText;
        TextView descText;
        TextView playCountText;
        TextView videoCountText;

        public AblumsHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            albumImage = (ImageView) itemView.findViewById(R.id.ablums_img);
            nameText = (TextView) itemView.findViewById(R.id.ablums_name_tv);
            categoryNameText = (TextView) itemView.findViewById(R.id.category_name_tv);
            channelNameText = (TextView) itemView.findViewById(R.id.channel_name_tv);
            orgNameText = (TextView) itemView.findViewById(R.id.org_name_tv);
            descText = (TextView) itemView.findViewById(R.id.desc_tv);
            playCountText = (TextView) itemView.findViewById(R.id.play_count_tv);
            videoCountText = (TextView) itemView.findViewById(R.id.video_count_tv);
        }
    }
    /* ******************************************频道***************************************** */
    class ChannelHolder extends AbsRecyclerAdapter.AbsViewHolder {

        /**
         * Channel row views, including the live button container and the image that carries the
         * live animation.
         */
        ImageView headImage;
        TextView nameText;
        TextView label1Text;
        TextView label2Text;
        TextView label3Text;
        TextView orgNameText;

        TextView fansCountText;

        LinearLayout livingButtonLayout;
        ImageView livingChannelImage;

        /**
         * Looks up each view once when the holder is created; onBindItemViewHolder then only sets
         * text, images and visibility on these references.
         */
        public ChannelHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            headImage = (ImageView) itemView.findViewById(R.id.channel_head_iv);
            nameText = (TextView) itemView.findViewById(R.id.channel_name_tv);
            label1Text = (TextView) itemView.findViewById(R.id.channel_lable_1);
            label2Text = (TextView) itemView.findViewById(R.id.channel_lable_2);
            label3Text = (TextView) itemView.findViewById(R.id.channel_lable_3);
            orgNameText = (TextView) itemView.findViewById(R.id.org_name_tv);

            fansCountText = (TextView) itemView.findViewById(R.id.fans_count_tv);

            livingButtonLayout = (LinearLayout) itemView.findViewById(R.id.living_btn_layout);
            livingChannelImage=(ImageView) itemView.findViewById(R.id.living_channel_iv);
        }
    }

    /* ******************************************************* 视频 **************************************************************** */
    class VideoHolder extends AbsRecyclerAdapter.AbsViewHolder {

        /**
         * Video row views; lockImage and lockBackgroundImage are toggled by the isLock value when
         * bound.
         */
        ImageView videoImage;
        ImageView lockImage;
        ImageView lockBackgroundImage;
        TextView nameText;
        TextView orgNameText;
        TextView playCountText;

        /**
         * Resolves the video row views once per holder from the video layout ids.
         */
        public VideoHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            videoImage = (ImageView) itemView.findViewById(R.id.video_iv);
            lockImage = (ImageView) itemView.findViewById(R.id.lock_iv);
            lockBackgroundImage = (ImageView) itemView.findViewById(R.id.video_lock_bg_iv);
            nameText = (TextView) itemView.findViewById(R.id.video_name_tv);
            orgNameText = (TextView) itemView.findViewById(R.id.video_org_name_tv);
            playCountText = (TextView) itemView.findViewById(R.id.video_play_count_tv);
        }
    }

    /**********************************直播视频*************************************/
    class LiveHolder extends AbsRecyclerAdapter.AbsViewHolder{
        ImageView videoImage;//背景图片
        ImageView lockImage;//锁图片
        ImageView lockBackgroundImage;//锁背景图片
        TextView nameText;//视频名字
        TextView worksTitleText;//视频专辑标题
        TextView channelNameText;//频道名字
        TextView peopleCountText;//在线人数
        ImageView peopleCountIcon;//在线图片
        TextView backDurationText;//回播时间
        ImageView backDurationIcon;//时间标签
        ImageView liveBackImage;//标签
        /**
         * Looks up the shared works-list layout views for a live row; bind sets the badge, online
         * count and titles and hides the duration views.
         */
        public LiveHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            videoImage = (ImageView) itemView.findViewById(R.id.video_iv);
            lockImage = (ImageView) itemView.findViewById(R.id.lock_iv);
            lockBackgroundImage = (ImageView) itemView.findViewById(R.id.video_lock_bg_iv);
            nameText = (TextView) itemView.findViewById(R.id.video_name_tv);
            worksTitleText = (TextView) itemView.findViewById(R.id.works_title_tv);
            channelNameText = (TextView) itemView.findViewById(R.id.video_channel_name_tv);
            peopleCountText = (TextView) itemView.findViewById(R.id.people_count_tv);
            peopleCountIcon = (ImageView) itemView.findViewById(R.id.people_count_icon);
            backDurationText = (TextView) itemView.findViewById(R.id.video_back_duration_tv);
            backDurationIcon = (ImageView) itemView.findViewById(R.id.video_back_duration_icon);
            liveBackImage = (ImageView) itemView.findViewById(R.id.live_back_img_iv);
        }
    }
    /**********************************录播视频*************************************/
    class ReliveHolder extends AbsRecyclerAdapter.AbsViewHolder{
        /**
         * Same views as LiveHolder plus the creation-date text, which only replay rows fill.
         */
        ImageView videoImage;//背景图片
        ImageView lockImage;//锁图片
        ImageView lockBackgroundImage;//锁背景图片
        TextView nameText;//视频名字
        TextView worksTitleText;//视频专辑标题
        TextView channelNameText;//频道名字
        TextView peopleCountText;//播放人数
        ImageView peopleCountIcon;//播放图片
        TextView backDurationText;//回播时间
        TextView liveCreateTimeText;//创建日期
        ImageView backDurationIcon;//时间标签
        ImageView liveBackImage;//标签
        /**
         * Resolves the shared works-list layout views for a replay row, including the
         * creation-date text that the live holder does not look up.
         */
        public ReliveHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            videoImage = (ImageView) itemView.findViewById(R.id.video_iv);
            lockImage = (ImageView) itemView.findViewById(R.id.lock_iv);
            lockBackgroundImage = (ImageView) itemView.findViewById(R.id.video_lock_bg_iv);
            nameText = (TextView) itemView.findViewById(R.id.video_name_tv);
            worksTitleText = (TextView) itemView.findViewById(R.id.works_title_tv);
            channelNameText = (TextView) itemView.findViewById(R.id.video_channel_name_tv);
            peopleCountText = (TextView) itemView.findViewById(R.id.people_count_tv);
            peopleCountIcon = (ImageView) itemView.findViewById(R.id.people_count_icon);
            backDurationText = (TextView) itemView.findViewById(R.id.video_back_duration_tv);
            liveCreateTimeText = (TextView) itemView.findViewById(R.id.live_create_time_txt);
            backDurationIcon = (ImageView) itemView.findViewById(R.id.video_back_duration_icon);
            liveBackImage = (ImageView) itemView.findViewById(R.id.live_back_img_iv);

        }
    }
    /*****************************机构**************************************/
    class OrgHolder extends AbsRecyclerAdapter.AbsViewHolder{
        /**
         * Organization row views: album count, organization name and the combined fans and heat
         * line.
         */
        TextView orgCountText;//专辑数量
        TextView orgNameText;//机构名称
        TextView fansText;//粉丝数量
        /**
         * Finds the three text views once when the holder is created.
         */
        public OrgHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            orgCountText = (TextView) itemView.findViewById(R.id.org_count_tv);
            orgNameText = (TextView) itemView.findViewById(R.id.org_name_tv);
            fansText = (TextView) itemView.findViewById(R.id.fans_tv);
        }
    }
}
