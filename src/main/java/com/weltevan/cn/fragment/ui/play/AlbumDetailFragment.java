/*
 * Shows one album's detail page: header info, a strip of up to five episodes around the playing
 * video, a grid of recommended albums, and a full episode list in a paged recycler. onViewCreated
 * reads the album, the current video id and a channel flag from the arguments, then requests the
 * album detail. onRequestSuccess branches on the request's ApiType to fill the page, load or
 * replace the full list, or flip the collect state. currentVideoId drives the highlight in both
 * the strip and the recycler, and videoList is the same list instance the recycler adapter holds.
 * Picking an episode broadcasts a play intent with its id; onChangeVideo is the public way to
 * report that playback moved. The part grid splits videoSum into 20-episode ranges, and picking
 * one sets pendingReset so the next list response replaces the list instead of extending it.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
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
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.AlbumDetail;
import com.weltevan.cn.protocol.bean.AlbumVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

/**
 * The overrides getListAdapter, onRequestList and getApi give the paging base class its adapter,
 * request parameters and endpoint for the full episode list.
 */
@ContentView(R.layout.fragment_album_detail)
public class AlbumDetailFragment extends AbsRecyclerPagingFragment {

    /**
     * Starts as the album from the arguments and is replaced by the one in the detail response;
     * collectStatus on it is flipped after each successful collection request.
     */
    private Album album;
    /**
     * Backs itemAdapter and is only created inside getListAdapter, so it stays null until that
     * method has run.
     */
    private ArrayList<VideoInfo> videoList;
    /**
     * The rows currently drawn in the strip: first the list from the detail response, later a
     * window of at most five from videoList that onChangeVideo rebuilds.
     */
    private ArrayList<VideoInfo> pageVideos;
    private ItemAdapter itemAdapter;

    @ViewInject(R.id.all_video_layout)
    private View allVideoLayout;
    @ViewInject(R.id.video_title_tv)
    private TextView videoTitleView;
    @ViewInject(R.id.more_arrow_iv)
    private View moreArrowView;
    @ViewInject(R.id.video_list_layout)
    private LinearLayout videoListLayout;

    @ViewInject(R.id.albums_layout)
    private GridLayout albumsLayout;
    /**
     * Total episode count parsed from album.videocount, or 1 if parsing fails; it sets the part
     * grid size and whether the all-videos row opens the full list.
     */
    private int videoSum;

    /**
     * Positions in the strip and in the recommendations that log their own analytics event when
     * clicked.
     */
    private final int firstIndex=1;
    private final int secondIndex=2;

    @ViewInject(R.id.place_layout)
    private View placeLayout;

    @ViewInject(R.id.album_video_title_layout)
    private View albumVideoTitleLayout;

    @ViewInject(R.id.album_detail_layout)
    private View albumDetailLayout;

    @ViewInject(R.id.album_img)
    private ImageView albumImage;

    @ViewInject(R.id.channel_layout)
    private View channelLayout;
    @ViewInject(R.id.channel_head_iv)
    private ImageView channelHeadImage;
    @ViewInject(R.id.channel_name_tv)
    private TextView channelNameView;
    @ViewInject(R.id.album_name_tv)
    private TextView albumNameView;
    @ViewInject(R.id.album_category_tv)
    private TextView albumCategoryView;

    @ViewInject(R.id.collection_album_btn)
    private Button collectionButton;

    @ViewInject(R.id.play_count_tv)
    private TextView playCountView;
    @ViewInject(R.id.album_desc_tv)
    private TextView albumDescView;
    @ViewInject(R.id.arrow_iv)
    private ImageView arrowImage;



    @ViewInject(R.id.select_rang_iv)
    private ImageView rangeImage;
    @ViewInject(R.id.select_rang_tv)
    private TextView rangeTextView;
    @ViewInject(R.id.recommend_album_title_tv)
    private TextView recommendTitleView;

    @ViewInject(R.id.gv_select_part)
    private GridView partGridView;

    /**
     * Index of the highlighted part in the grid; -1 means no part is highlighted.
     */
    private int selectedPart = -1;
    private GirdViewAdapter partAdapter;



    /**
     * Compared with equals against every shown video id, so it has to be non-null before the strip
     * or the list is bound.
     */
    private String currentVideoId;

    /**
     * When true, onChangeVideo recenters the strip on the new video; a strip click clears it so
     * the strip keeps its window, and onChangeVideo sets it back to true afterwards.
     */
    private boolean followPlayback=true;

    /**
     * Set from the arguments; the channel click then uses finishAffinity instead of popToBack
     * before it opens the channel page.
     */
    private boolean fromChannel = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        album = (Album) getArguments().getSerializable("album");
        currentVideoId = getArguments().getString("videoId");
        fromChannel = getArguments().getBoolean("isFromChannel");
        // The progress view stays up until the detail request succeeds or fails; both callbacks
        // hide it.
        showProgressLayout();
        if (album != null) {
            RequestParams params = new RequestParams();
            params.put("albumId", album.getAlbumId());
            params.put("episodes", getArguments().getInt("episodes"));
            // userId is sent only when a user is logged in; anonymous requests leave it out.
            if(KvCache.getUser()!=null)params.put("userId", KvCache.getUser().userid);
            execApi(ApiType.GET_ALBUM_DETAIL, params);
        }
    }

    @Override
    public int getDividerHeight() {
        return 2;
    }

    /**
     * Records the new id, scrolls the recycler so the row after the current one comes into view
     * (or the current row if it is last), then rebuilds the strip. If the id is not found,
     * position stays 0 and the window starts at the beginning of the list.
     */
    public void onChangeVideo(String videoid){
        currentVideoId=videoid;

        int position=0;

        if(videoList!=null&&!videoList.isEmpty()){
            for(int i=0;i<videoList.size();i++){
                if(currentVideoId.equals(videoList.get(i).id)){
                    position=i;
                    if(i+1<videoList.size()){
                        getRecyclerView().scrollToPosition(i+1);
                    }else getRecyclerView().scrollToPosition(i);
                    break;
                }
            }
            //取包含当前视频在内的最多5个视频信息
            int lastIndex=position+4>=videoList.size()?videoList.size()-1:position+4;
            // Steps back four from lastIndex so the window still holds five even near the end.
            // Position 8 of 10 gives videos 5 to 9; with fewer than five videos it starts at 0 and
            // shows all of them.
            int windowStart=videoList.size()>=5?lastIndex-4:0;


            if(followPlayback){
                pageVideos=new ArrayList<>();
                for(int i=windowStart;i<=lastIndex;i++){
                    pageVideos.add(videoList.get(i));
                }
            }

            // Runs even when followPlayback was false, so the old window is redrawn with the new
            // highlight.
            onChangeVideoList(pageVideos);
            followPlayback=true;
        }else{
            // With no full list loaded, the strip keeps its rows and only the highlight changes.
            onChangeVideoList(pageVideos);
        }
    }

    private void initAlbumDetail(Album album){
        this.album = album;
        ImageLoader.getInstance().displayImage(album.img, albumImage);

        // The channel row is hidden when there is no channelId; onClickChannel also does nothing
        // in that case.
        if(TextUtils.isEmpty(album.channelId)){
            channelLayout.setVisibility(View.GONE);
        }else {
            channelLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(album.channelImg, channelHeadImage);
            channelNameView.setText(album.masterName);
        }

        albumNameView.setText(album.name);
        albumCategoryView.setText("分类:" + album.className);
        playCountView.setText(album.playcount + "次播放");
        // Only the string "1" counts as collected; null or any other value shows the not-collected
        // button.
        if(this.album.collectStatus!=null&&this.album.collectStatus.equals("1")){
            collectionButton.setBackgroundResource(R.drawable.btn_select_collection);
        }else{
            collectionButton.setBackgroundResource(R.drawable.btn_default_collection);
        }
        albumDescView.setText(this.album.synopsis);
    }

    /**
     * Builds a new part adapter each time. With five or fewer episodes the header row gets no
     * click and no arrow, and the full list cannot be opened from it.
     */
    private void initVideoList(int videoSum,ArrayList<VideoInfo> list){
        this.videoSum= videoSum;
        partAdapter = new GirdViewAdapter();
        partGridView.setAdapter(partAdapter);
        if(videoSum<=5){
            allVideoLayout.setClickable(false);
            moreArrowView.setVisibility(View.GONE);
        }else {
            allVideoLayout.setClickable(true);
            moreArrowView.setVisibility(View.VISIBLE);
        }
        videoTitleView.setText("共"+videoSum+"集");

        // The strip first shows the video list from the detail response as it is, without trimming
        // it to five.
        pageVideos = list;
        onChangeVideoList(pageVideos);
    }

    /**
     * Removes every strip row and inflates one per video. A null list leaves the current rows
     * untouched.
     */
    private void onChangeVideoList(ArrayList<VideoInfo> list){
        if(list!=null){
            videoListLayout.removeAllViews();
            for(int i=0;i<list.size();i++) {
                final VideoInfo info = list.get(i);
                View childView = View.inflate(getAttachedActivity(), R.layout.home_playing_item, null);
                View video_root_layout = childView.findViewById(R.id.video_root_layout);
                if (currentVideoId.equals(info.id)) {
                    video_root_layout.setBackgroundColor(getResources().getColor(R.color.gray_little));
                } else {
                    video_root_layout.setBackgroundColor(getResources().getColor(R.color.white));
                }

                ImageView video_iv = (ImageView) childView.findViewById(R.id.video_iv);
                ImageLoader.getInstance().displayImage(info.imgUrl, video_iv);
                TextView video_name_tv = (TextView) childView.findViewById(R.id.video_name_tv);
                video_name_tv.setText(info.videoName);

                TextView video_desc_tv = (TextView) childView.findViewById(R.id.video_desc_tv);
                video_desc_tv.setVisibility(View.GONE);

                TextView video_org_name_tv = (TextView) childView.findViewById(R.id.video_org_name_tv);
                video_org_name_tv.setText("");

                TextView video_play_count_tv = (TextView) childView.findViewById(R.id.video_play_count_tv);
                video_play_count_tv.setText(info.playCount + "次播放");
                // Copied into a final local so the click listener can read the row index.
                final int finalI = i;
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows 1 and 2 log an analytics event; other rows log nothing.
                        if(finalI== secondIndex){
                            MobclickAgent.onEvent(getAttachedActivity(),"click85");
                        }else if(finalI== firstIndex){
                            MobclickAgent.onEvent(getAttachedActivity(),"click84");
                        }
                        // Keeps the strip window in place if onChangeVideo runs for this pick,
                        // since the chosen video is already visible.
                        followPlayback=false;
                        Intent intent=new Intent("com.xiaozaiwh.play.video");
                        intent.putExtra("videoid",info.id);
                        getAttachedActivity().sendBroadcast(intent);
                        currentVideoId = info.id;

                        // Only the recycler is rebound here; strip highlights change the next time
                        // onChangeVideoList runs.
                        if (itemAdapter != null) {
                            itemAdapter.notifyDataSetChanged();
                        }
                    }
                });
                videoListLayout.addView(childView);
            }
        }

    }

    /**
     * Clears the recommendations grid and adds each album followed by a thin spacer. Item width is
     * a third of the screen width minus 20dp: a 1080px screen at density 3 gives (1080 - 60) / 3 =
     * 340px, and the image is a 340 by 340 square.
     */
    private void initAlbumList(ArrayList<Album> list){
        albumsLayout.removeAllViews();

        for (int i = 0; i <list.size() ; i++) {
            int screenWidth = DensityUtil.getScreenWidth(getAttachedActivity());
            int itemWidth = ((screenWidth - DensityUtil.dip2px(getAttachedActivity(), 20)) / 3);


            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // A 5dp by 1px spacer added after each album, so the grid's children alternate between
            // album and spacer.
            RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getAttachedActivity(), 5), 1);

            View gView = View.inflate(getAttachedActivity(), R.layout.home_albums_item, null);
            ImageView imageView = (ImageView) gView.findViewById(R.id.albums_img);
            imageView.setLayoutParams(imgLp);
            gView.setLayoutParams(lp);
            albumsLayout.addView(gView);

            View lineView=new View(getAttachedActivity());
            lineView.setLayoutParams(lineLp);

            final Album info = list.get(i);
            ImageView albums_img=(ImageView)gView.findViewById(R.id.albums_img);
            ImageLoader.getInstance().displayImage(info.img, albums_img);

            TextView albums_name_tv=(TextView)gView.findViewById(R.id.albums_name_tv);
            albums_name_tv.setText(info.name);

            TextView player_count_tv=(TextView)gView.findViewById(R.id.player_count_tv);
            player_count_tv.setText(info.playcount);

            TextView video_count_tv=(TextView)gView.findViewById(R.id.video_count_tv);
            video_count_tv.setText(info.videocount);

            TextView albums_title_tv=(TextView)gView.findViewById(R.id.albums_title_tv);
            albums_title_tv.setText(info.title);
            final int finalI = i;
            gView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0, 1 and 2 each log their own event; later albums log none.
                    if(finalI== secondIndex){
                        MobclickAgent.onEvent(getAttachedActivity(),"click91");
                    }else if(finalI== firstIndex){
                        MobclickAgent.onEvent(getAttachedActivity(),"click90");
                    }else if(finalI==0){
                        MobclickAgent.onEvent(getAttachedActivity(),"click89");
                    }
                    // Closes this page before opening the chosen album's page, so the new page
                    // replaces this one rather than stacking on it.
                    popToBack();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("album",info);
                    openPage("video",bundle,Anims.DEFAULT);
                }
            });

            albumsLayout.addView(lineView);
        }
    }

    /**
     * Shows or hides the part grid and its overlay together and swaps the range icon and text
     * color. The adapter is refreshed before showing so the highlight matches selectedPart.
     */
    @Event({R.id.select_rang_iv, R.id.select_rang_tv})
    private void onClickRange(View v) {
        if(partGridView.isShown()){
            partGridView.setVisibility(View.GONE);
            placeLayout.setVisibility(View.GONE);
            rangeImage.setImageResource(R.drawable.album_part);
            rangeTextView.setTextColor(getResources().getColor(R.color.black));
        }else{
            partAdapter.notifyDataSetChanged();
            partGridView.setVisibility(View.VISIBLE);
            placeLayout.setVisibility(View.VISIBLE);
            rangeImage.setImageResource(R.drawable.album_part_select);
            rangeTextView.setTextColor(getResources().getColor(R.color.theme_little_color));
        }
    }

    /**
     * Description starts collapsed; the arrow switches it between 2 and 20 max lines.
     */
    private boolean collapsed=true;

    @Event(R.id.arrow_iv)
    private void onClickArrow(View v) {
        if(collapsed){
            albumDescView.setMaxLines(20);
            arrowImage.setImageResource(R.drawable.arrow_up);
            collapsed=false;
        }else{
            albumDescView.setMaxLines(2);
            arrowImage.setImageResource(R.drawable.arrow_down);
            collapsed=true;
        }
    }

    @Event(R.id.channel_layout)
    private void onClickChannel(View v) {
        // The event is logged even when the album has no channel and nothing opens.
        MobclickAgent.onEvent(getAttachedActivity(),"click83");
        if(!TextUtils.isEmpty(album.channelId)){
            // When the page came from a channel, finishAffinity runs instead of popToBack, then
            // the channel home page opens with the album's channelId.
            if(fromChannel){
                finishAffinity();
            }else popToBack();
            Bundle bundle = new Bundle();
            bundle.putSerializable("channelId", album.channelId);
            openPage("channel/home", bundle, Anims.DEFAULT, true);
        }
    }

    @Event(R.id.collection_album_btn)
    private void onClickCollection(View v) {
        MobclickAgent.onEvent(getAttachedActivity(),"click82");
        // Without a logged-in user the login page opens instead, and no request is sent.
        if (KvCache.getUser() == null) {
            openPage("login", null, Anims.DEFAULT);
        } else {
            collectionAlbum();
        }
    }


    /**
     * Sends the current collectStatus as the type; onRequestSuccess flips the button and the
     * status once the server returns "1000".
     */
    private void collectionAlbum(){
        RequestParams params=new RequestParams();
        params.put("albumId",album.getAlbumId());
        params.put("memberId",KvCache.getUser().userid);
        params.put("type",album.collectStatus);
        execApi(ApiType.COLLECTION_ALBUM, params);
    }

    /**
     * Hides the full list and shows the detail part again; the loaded list is kept.
     */
    @Event(R.id.close_iv)
    private void onClickClose(View v) {
        albumDetailLayout.setVisibility(View.VISIBLE);
        albumVideoTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the detail part for the full list and loads the first page only when nothing is loaded
     * yet. videoList is read directly, so getListAdapter must have run first.
     */
    @Event(R.id.all_video_layout)
    private void onClickAllVideo(View v) {
        albumDetailLayout.setVisibility(View.GONE);
        albumVideoTitleLayout.setVisibility(View.VISIBLE);
        if(videoList.isEmpty()){
            onRefresh();
        }
    }


    /**
     * Creates the list and the adapter together, so the adapter holds videoList itself; later
     * clear and addAll calls change that instance in place and the adapter sees them.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (itemAdapter == null) {
            videoList = new ArrayList<>();
            itemAdapter = new ItemAdapter(getAttachedActivity(), videoList);
        }
        return itemAdapter;
    }

    /**
     * Ordinary paging asks for 500 videos per page with sort 0. Part picks use initdata instead,
     * with 20 per page.
     */
    @Override
    public RequestParams onRequestList(int currPage, int action) {
        RequestParams params = new RequestParams();
        params.put("aid", album.getAlbumId());
        params.put("pageSize", 500);
        params.put("pageNo", currPage);
        params.put("sort", 0);
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.GET_ALBUM_VIDEL_LIST;
    }

    /**
     * Set by a part pick so the next list response clears videoList while keeping selectedPart;
     * cleared again when that response arrives.
     */
    private boolean pendingReset = false;

    @Override
    public void onResponsedError(Request req) {
        // Hides the progress view for every failed request, not only the detail request.
        super.onResponsedError(req);
        hideProgressLayout();
    }

    @Override
    public void onRequestSuccess(int currPage, Request req) {
        if (req.getApi() == ApiType.GET_ALBUM_DETAIL) {
            hideProgressLayout();
            AlbumDetail response = (AlbumDetail) req.getData();
            if(response!=null&&response.datas!=null){
                if(response.datas.album!=null){
                    initAlbumDetail(response.datas.album);
                }

                if(response.datas.videoList!=null){
                    // Falls back to 1 when videocount is not a number or the response has no
                    // album, since the catch takes any exception.
                    int videoCount=1;
                    try {
                        videoCount=Integer.parseInt(response.datas.album.videocount);
                    }catch (Exception e){}
                    initVideoList(videoCount,response.datas.videoList);
                }

                // Without recommended albums the recommendations heading is hidden.
                if(response.datas.albumByClass!=null&&response.datas.albumByClass.size()>0){
                    initAlbumList(response.datas.albumByClass);
                }else {
                    recommendTitleView.setVisibility(View.GONE);
                }
            }
        } else if (req.getApi() == ApiType.GET_ALBUM_VIDEL_LIST) {
            // Page 1 without a pending part pick clears the list and the part highlight. A part
            // pick clears the list but keeps the highlight. Any other page is appended.
            if (currPage == 1 || pendingReset) {
                if (currPage == 1 && !pendingReset) selectedPart = -1;
                pendingReset = false;
                videoList.clear();
            }
            AlbumVideoList data = (AlbumVideoList) req.getData();
            if (data != null && data.datas != null && data.datas.size() > 0) {
                // In both branches the max page is set to the page that was just loaded.
                setMaxPage(getCurrPage());

                videoList.addAll(data.datas);
                itemAdapter.notifyDataSetChanged();

                // After loading, the recycler scrolls to the row after the playing video, or to
                // that video's row if it is last.
                for(int i=0;i<videoList.size();i++){
                    if(currentVideoId.equals(videoList.get(i).id)){
                        if(i+1<videoList.size()){
                            getRecyclerView().scrollToPosition(i+1);
                        }else getRecyclerView().scrollToPosition(i);
                        break;
                    }
                }

            } else {
                setMaxPage(getCurrPage());
            }
        }else if(req.getApi()==ApiType.COLLECTION_ALBUM){
            // The collection broadcast goes out for every response, before the status is checked.
            getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.collection.album"));
            // The button and collectStatus flip only when the status is "1000"; other responses
            // leave both as they were.
            if(req.getData().getStatus().equals("1000")){
                if("1".equals(album.collectStatus)){
                    collectionButton.setBackgroundResource(R.drawable.btn_default_collection);
                    album.collectStatus="0";
                }else {
                    collectionButton.setBackgroundResource(R.drawable.btn_select_collection);
                    album.collectStatus="1";
                }
            }
        }
    }

    /**
     * Does what a strip click does (broadcasts the id, updates currentVideoId, rebinds the list)
     * but leaves followPlayback alone.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (videoList.get(position) != null) {
            Intent intent=new Intent("com.xiaozaiwh.play.video");
            intent.putExtra("videoid",videoList.get(position).id);
            getAttachedActivity().sendBroadcast(intent);
            currentVideoId = videoList.get(position).id;
            itemAdapter.notifyDataSetChanged();
        }
    }



    /**
     * One cell per block of 20 episodes. 45 episodes give three cells, 1--20, 21--40 and 41--45;
     * 40 episodes give two, 1--20 and 21--40.
     */
    class GirdViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoSum % 20 != 0 ? videoSum / 20 + 1 : videoSum / 20;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new TextView is built on every call; the recycled view passed in is not reused.
            TextView textView = new TextView(getApplication());
            if (position == selectedPart) {
                textView.setBackgroundResource(R.drawable.selector_album_item_select);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.selector_album_item);
                textView.setTextColor(getResources().getColor(R.color.selector_album_text_item));
            }
            textView.setPadding(20, 10, 20, 10);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            // The last cell ends at videoSum; every other cell ends at (position + 1) * 20.
            if (position == getCount() - 1) {
                textView.setText((position * 20 + 1) + "--" + videoSum + "集");
            } else {
                textView.setText((position * 20 + 1) + "--" + ((position + 1) * 20) + "集");
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPart = position;
                    // Makes the next list response clear videoList even though the page is not 1.
                    // The chosen part then replaces the list instead of being appended, and
                    // selectedPart survives because only a plain page-1 load resets it.
                    pendingReset = true;
                    if (position == (getCount() - 1)) {
                        initdata(position + 1, videoSum % 20);
                    } else {
                        initdata(position + 1, 20);
                    }
                    // Hides the grid and overlay and resets the range icon and text color, as
                    // closing it by hand does.
                    partGridView.setVisibility(View.GONE);
                    placeLayout.setVisibility(View.GONE);
                    rangeImage.setImageResource(R.drawable.album_part);
                    rangeTextView.setTextColor(getResources().getColor(R.color.black));
                }
            });
            return textView;
        }
    }

    /**
     * Sets the base class's current page to the part number and asks for that page at 20 per page,
     * so part 2 maps to pageNo 2 and episodes 21 to 40.
     */
    private void initdata(int page, int pageSize) {
        setCurrPage(page);
        RequestParams params = new RequestParams();
        params.put("aid", album.getAlbumId());
        params.put("pageSize", 20);
        params.put("pageNo", page);
        params.put("sort", 0);
        execApi(ApiType.GET_ALBUM_VIDEL_LIST, params);
    }

    /**
     * Binds videoList rows into the item_collection layout and highlights the playing video.
     */
    public final class ItemAdapter extends AbsRecyclerAdapter<VideoInfo> {

        public ItemAdapter(Context mContext, ArrayList<VideoInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.item_collection);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, VideoInfo data, int position, int realPosition) {
            final ItemHolder holder = (ItemHolder) viewHolder;

            if (data != null) {
                //              重置背景
                final VideoInfo videoInfo = videoList.get(position);
                if (currentVideoId.equals(videoInfo.id)) {
                    holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.gray_little));
                } else {
                    holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // The album name field in this layout is always cleared, since these rows belong
                // to a single album.
                holder.albumNameView.setText("");
                // Rows with no image URL get the default placeholder image.
                if (videoInfo.imgUrl != null) {
                    ImageLoader.getInstance().displayImage(videoInfo.imgUrl, holder.picView);
                } else {
                    holder.picView.setImageResource(R.drawable.image_default_370_370);
                }
                holder.titleView.setText(videoInfo.videoName);
                holder.playCountView.setText(videoInfo.playCount + "次播放");

            }

        }

        /**
         * Looks up each row's views once when the holder is created, so binding does not search
         * the view tree again.
         */
        class ItemHolder extends AbsViewHolder {
            View rootLayout;
            ImageView picView;
            TextView titleView;
            TextView playCountView;
            TextView albumNameView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                rootLayout = itemView.findViewById(R.id.root_layout);
                picView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
                titleView = (TextView) itemView.findViewById(R.id.tv_title_name);
                playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
                albumNameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            }

        }
    }

}
