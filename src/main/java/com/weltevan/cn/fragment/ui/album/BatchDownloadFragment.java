/*
 * Lists an album's videos page by page for batch download and lets the user pick which ones to
 * fetch. The paging base class drives loading through onRequestList, getApi and onRequestSuccess,
 * while the range grid bypasses it with initdata to jump straight to one 20-video page. Row taps
 * and the select-all control fill selectedVideos, keyed by video id; the row binding reads that
 * map to draw check marks, and the download button hands each entry to the application's download
 * manager. The sort toggle flips sortOrder and calls onRefresh.
 */
package com.weltevan.cn.fragment.ui.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.AlbumVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 批量下载
 */
@ContentView(R.layout.fragment_video_list)
public class BatchDownloadFragment extends AbsRecyclerPagingFragment {
    @ViewInject(R.id.rl_download_bar)
    private RelativeLayout rlDownloadBar;
    @ViewInject(R.id.iv_select_all)
    private ImageView selectAllIcon;
    @ViewInject(R.id.gv_select_part)
    private GridView partGridView;
    @ViewInject(R.id.place_layut)
    private View placeLayout;
    @ViewInject(R.id.tv_sort)
    private TextView sortView;
    @ViewInject(R.id.tv_select_range)
    private TextView rangeView;

    /**
     * Sort arrows loaded once in onViewCreated. videoSort only sets their bounds and swaps them
     * onto sortView.
     */
    private Drawable arrowUpDrawable;
    private Drawable arrowDrawable;

    private User cachedUser;
    /**
     * Created together with collectAdapter in getListAdapter and shared with it. Clearing or
     * adding here changes what the list shows after notifyDataSetChanged.
     */
    private ArrayList<VideoInfo> videoList;
    private CollectAdapter collectAdapter;

    private String albumId;
    private String albumName;
    /**
     * Total episode count from setAlbumInfo. It sizes the range grid, and a value of 0 disables
     * the range picker.
     */
    private int videoCount = 0;
    /**
     * Whether the range grid and its backdrop are showing. Every path that opens or closes them
     * updates this flag.
     */
    private boolean rangeExpanded = false;
    /**
     * Set by initdata so the next successful list response replaces the list even though its page
     * number is not 1.
     */
    private boolean reloadFlag = false;

    private boolean allSelected = false;
    /**
     * Selected videos keyed by id, so selecting the same video twice keeps one entry. List reloads
     * never clear this map, so selections outlive sorting and range jumps.
     */
    private HashMap<String, VideoInfo> selectedVideos = new HashMap<String, VideoInfo>();

    // 排序方式，作为请求参数 sort 发送
    private int sortOrder = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cachedUser = KvCache.getUser();
        setListEmptyImg(R.drawable.collection_empty);
        setListEmptyText("还没有可下载的视频");
        // The first load sends albumId, so setAlbumInfo must have been called before
        // this view is created.
        onRefresh();
        rlDownloadBar.setVisibility(View.VISIBLE);
        partGridView.setAdapter(new GirdViewAdapter());
        partGridView.setSelector(R.color.transparent);

        arrowUpDrawable = getResources().getDrawable(R.drawable.album_sort_up);

        arrowDrawable = getResources().getDrawable(R.drawable.album_sort);
    }

    /**
     * Called by AlbumFragment before this view exists. videoCount also sets how many range cells
     * GirdViewAdapter reports.
     */
    public void setAlbumInfo(String albumId, int videoCount, String albumName) {
        this.albumId = albumId;
        this.videoCount = videoCount;
        this.albumName = albumName;
    }

    /**
     * 立即下载按钮的点击事件
     */

    @Event(R.id.btn_download_now)
    private void downloadNow(View v) {
        // Each selected video goes to the download manager in the HashMap's iteration order, not
        // list order. The selection is left in place afterwards.
        if (selectedVideos.size() == 0) {
            Toast.makeText(getActivity(), "还没有选择要下载的视频", Toast.LENGTH_SHORT).show();
        } else {
            for (String id : selectedVideos.keySet()) {
                VideoInfo videoInfo = selectedVideos.get(id);
                RndApplication.getInstance().getDownloadManager().download(context, videoInfo);
            }
        }
    }

    /**
     * 全选
     */
    @Event(R.id.ll_select_all)
    private void selectAll(View v) {
        // allSelected decides the action. When set, the whole selection is cleared, including
        // items picked one by one; otherwise every video currently in videoList is added, and
        // pages loaded later are not covered.
        if (allSelected) {
            selectedVideos.clear();
            selectAllIcon.setImageResource(R.drawable.checkbox_default);
        } else {
            for (int i = 0; i < videoList.size(); i++) {
                VideoInfo info = videoList.get(i);
                if (!selectedVideos.containsKey(info.id)) {
                    selectedVideos.put(info.id, info);
                }
            }
            selectAllIcon.setImageResource(R.drawable.checkbox_selected);
        }
        collectAdapter.notifyDataSetChanged();
        allSelected = !allSelected;
    }

    /**
     * 点击空白隐藏选择区间的背景
     */
    @Event(R.id.place_layut)
    private void onClickPlace(View view) {
        // Runs the same closing steps as the collapse branch of selectVideoRange, triggered by
        // tapping the backdrop.
        placeLayout.setVisibility(View.GONE);
        partGridView.setVisibility(View.GONE);
        rangeExpanded = false;
        rangeView.setTextColor(getResources().getColor(R.color.black));
        Drawable drawable = getResources().getDrawable(R.drawable.album_part);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rangeView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 选择要下载的视频的区域
     */
    @Event(R.id.ll_select_range)
    private void selectVideoRange(View v) {
        // With no episodes the grid would have no cells, so the picker stays closed.
        if (videoCount == 0) {
            return;
        }

        if (rangeExpanded) {
            partGridView.setVisibility(View.GONE);
            placeLayout.setVisibility(View.GONE);
            rangeView.setTextColor(getResources().getColor(R.color.black));
            Drawable drawable = getResources().getDrawable(R.drawable.album_part);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rangeView.setCompoundDrawables(drawable, null, null, null);

        } else {
            partGridView.setVisibility(View.VISIBLE);
            placeLayout.setVisibility(View.VISIBLE);
            rangeView.setTextColor(getResources().getColor(R.color.theme_color));
            Drawable drawable = getResources().getDrawable(R.drawable.album_part_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rangeView.setCompoundDrawables(drawable, null, null, null);

        }
        rangeExpanded = !rangeExpanded;

    }

    /**
     * 视频排序
     */
    @Event(R.id.ll_sort)
    private void videoSort(View v) {
        // The arrow is chosen from the old value. Going from 0 to 1 shows the up arrow; going back
        // to 0 shows the plain one.
        if (sortOrder == 0) {
            arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
            sortView.setCompoundDrawables(arrowUpDrawable, null, null, null);
        } else {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            sortView.setCompoundDrawables(arrowDrawable, null, null, null);
        }
        sortOrder = sortOrder == 0 ? 1 : 0;
        // Reloads with the new sort parameter; selectedVideos is kept.
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Creates videoList lazily together with the adapter, so videoList is null until this
        // first runs. selectAll and onRequestSuccess use videoList directly and depend on that.
        if (collectAdapter == null) {
            videoList = new ArrayList<>();
            collectAdapter = new CollectAdapter(context, videoList);
        }
        return collectAdapter;
    }


    @Override
    public RequestParams onRequestList(int page, int count) {
        // Page number and size come from the paging base class. aid and sort carry the album and
        // the current order.
        RequestParams params = new RequestParams();
        params.put("aid", albumId);
        params.put("pageSize", count);
        params.put("pageNo", page);
        params.put("sort", sortOrder);
        return params;
    }

    @Override
    public int getDividerHeight() {
        return CommonUtils.dp2px(context, 2);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles one video's selection and redraws so its checkbox follows the map. allSelected
        // is not changed here.
        VideoInfo videoInfo = collectAdapter.getItem(position);
        if(selectedVideos.containsKey(videoInfo.id)) {
            selectedVideos.remove(videoInfo.id);
        } else {
            selectedVideos.put(videoInfo.id, videoInfo);
        }
        collectAdapter.notifyDataSetChanged();

    }

    @Override
    public ApiType getApi() {
        return ApiType.GET_ALBUM_VIDEL_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        if (req.getApi() == ApiType.GET_ALBUM_VIDEL_LIST) {
            // Page 1 or a range jump replaces the list; other pages append. For example, picking
            // 41--60 calls initdata(3, ...), so page 3 arrives with reloadFlag set, and the list
            // is cleared and then holds only those 20 videos.
            if (page == 1 || reloadFlag) {
                videoList.clear();
                reloadFlag = false;
                getListAdapter().notifyDataSetChanged();
            }

            AlbumVideoList data = (AlbumVideoList) req.getData();
            if (data != null && data.datas != null && data.datas.size() > 0) {
                // A short page ends paging at the current page; a full page leaves the maximum
                // unbounded. With pageSize 20, a page of 7 marks the end. An empty or missing
                // payload adds nothing and leaves the maximum unchanged.
                if (data.datas.size() < pageSize) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
                videoList.addAll(data.datas);
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**为了请求数据
     *
     * @param pageNo 第一页是1
     * @param pageSize  本段的条数；请求总按每页 20 条，页码才对得上集数
     */
    private void initdata(int pageNo, int pageSize) {
        // The current page and reloadFlag are set before the request goes out, so onRequestSuccess
        // treats the reply as a replacement for the list.
        setCurrPage(pageNo);
        reloadFlag = true;
        RequestParams params = new RequestParams();
        params.put("aid", albumId);
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        params.put("sort", sortOrder);
        execApi(ApiType.GET_ALBUM_VIDEL_LIST, params);
    }

    public final class CollectAdapter extends AbsRecyclerAdapter<VideoInfo> {
        public CollectAdapter(Context mContext, ArrayList<VideoInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.item_batch_download);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, VideoInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            //每条视频的数据更新
            VideoInfo videoInfo = videoList.get(position);
            // Stamps albumName on the VideoInfo held in videoList. onItemClick and selectAll put
            // this same object into selectedVideos, and downloadNow passes it on. The item is read
            // from videoList by position, not from the data argument.
            videoInfo.albumName = albumName;
            holder.nameView.setText(videoInfo.videoName);
            // The checkbox reflects selectedVideos, so notifyDataSetChanged after any selection
            // change redraws it.
            if(selectedVideos.containsKey(videoInfo.id)) {
                holder.checkIcon.setImageResource(R.drawable.checkbox_selected);
            }else {
                holder.checkIcon.setImageResource(R.drawable.checkbox_default);
            }
        }

        class ItemHolder extends AbsViewHolder {
            ImageView checkIcon;
            TextView nameView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
                nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            }
        }
    }

    /**
     * Shows one cell per 20-episode segment of videoCount. Cells carry no data items, only their
     * position.
     */
    class GirdViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Ceiling of videoCount divided by 20: 45 gives 3 cells, 40 gives 2.
            return videoCount%20 != 0 ? videoCount/20 + 1: videoCount/20;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call; convertView is never reused.
            TextView textView = new TextView(getApplication());
            textView.setTextColor(getResources().getColor(R.color.gray));

            textView.setBackgroundResource(R.drawable.selector_album_item);
            textView.setPadding(20, 10, 20, 10);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            // The last cell ends at videoCount instead of a multiple of 20, so with 45 episodes
            // cell 2 reads 41--45集.
            if(position == getCount() - 1) {
                textView.setText((position*20 + 1) + "--" + videoCount + "集");
            }  else {
                textView.setText((position*20 + 1) + "--" + ((position+1)*20) + "集");
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这里要再点网络请求
                    if(position == getCount() - 1) {
                        // Cell position p requests page p+1; for example, the third cell asks for
                        // page 3.
                        Toast.makeText(getActivity(), (position*20 + 1) + "--" + videoCount + "集", Toast.LENGTH_SHORT).show();
                        // 最后一段不足 20 集时只取余下的条数
                        initdata(position + 1 , videoCount%20 == 0 ? 20 : videoCount%20);
                    } else {
                        Toast.makeText(getActivity(), (position*20 + 1) + "--" + ((position+1)*20) + "集", Toast.LENGTH_SHORT).show();
                        initdata(position + 1 , 20);
                    }

                    // Closes the picker the same way onClickPlace does.
                    partGridView.setVisibility(View.GONE);
                    placeLayout.setVisibility(View.GONE);
                    rangeExpanded = false;
                    rangeView.setTextColor(getResources().getColor(R.color.black));
                    Drawable drawable = getResources().getDrawable(R.drawable.album_part);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rangeView.setCompoundDrawables(drawable, null, null, null);
                }
            });

            return textView;
        }
    }
}
