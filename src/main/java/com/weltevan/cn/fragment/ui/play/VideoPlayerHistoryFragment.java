/*
 * Lists the locally stored play history from VideoDao, grouped under "今天", "一周内" and "更早"
 * headings, with an edit mode for selecting rows and deleting them by album id. getListAdapter
 * creates the row list, the selection vector and the adapter together, and load(), reset() and the
 * click handlers all depend on those objects existing. load() turns each VideoPlayHistory into a
 * VideoData row whose heading text is set only on the first row of each group. The fragment
 * handlers and the adapter's bind and click code share selectedAlbumIds and editMode, so a change
 * from either side is followed by notifyDataSetChanged. The paging hooks return null because
 * nothing is fetched over the network.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.VideoDao;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.greendao.VideoPlayHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

@ContentView(R.layout.fragment_video_player_history)
public class VideoPlayerHistoryFragment extends AbsRecyclerPagingFragment {

    /**
     * Rows bound to the adapter. Each row's showTime holds a heading only when it starts a new
     * group, and is "" otherwise.
     */
    private ArrayList<VideoData> dataList;
    private ItemAdapter adapter;

    @ViewInject(R.id.edit_layout)
    private View editLayout;

    @ViewInject(R.id.delete_video_tv)
    private TextView deleteTv;

    @ViewInject(R.id.select_video_all_tv)
    private TextView selectAllTv;

    private boolean editMode = false;

    /**
     * Album ids ticked in edit mode. Select-all, the per-row toggle and delete all read this
     * vector, and rows are matched against it by album id, not by row.
     */
    private Vector<String> selectedAlbumIds;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("播放记录");
        setRightText("编辑");

        // Rows come from VideoDao through load(), not from a request, so pull-to-refresh is
        // switched off.
        getSwipeRefreshLayout().setEnabled(false);
        getSwipeRefreshLayout().setRefreshing(false);

        load();
    }

    @Override
    public int getDividerHeight() {
        return 1;
    }

    /**
     * Rebuilds every row from VideoDao.getAll(). A null or empty result hides the edit button and
     * shows the empty view. reset() runs first in both branches, so old rows and any selection are
     * dropped.
     */
    private void load() {

        List<VideoPlayHistory> data = VideoDao.getInstance().getAll();
        if (data == null || data.isEmpty()) {
            reset();
            adapter.notifyDataSetChanged();
            setRightLayoutVisibility(View.GONE);
            setListEmptyText("您还没有播放记录，赶快观看视频吧");
            setListEmptyImg(R.drawable.video_player_empty);
            showEmptyView();
        } else {
            reset();
            // Now is read once, so every row is bucketed against the same instant.
            long currMillis = System.currentTimeMillis();
            Calendar currCalendar = Calendar.getInstance();
            currCalendar.setTimeInMillis(currMillis);
            int currYear = currCalendar.get(Calendar.YEAR);
            int currDay = currCalendar.get(Calendar.DAY_OF_YEAR);
            String lastItemShowTime = null;
            long itemTime;
            for (int i = 0; i < data.size(); i++) {
                VideoPlayHistory item = data.get(i);
                String showTime;
                itemTime = item.getRecent_play_date();
                // A timestamp at or after now, such as one from a clock set ahead, counts as
                // today.
                if (itemTime >= currMillis) {
                    showTime = "今天";
                } else {
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTimeInMillis(itemTime);
                    int itemYear = tempCal.get(Calendar.YEAR);
                    int itemDay = tempCal.get(Calendar.DAY_OF_YEAR);
                    long value = currMillis - itemTime;
                    // Matching year and day-of-year means the same calendar day, even when it was
                    // less than 24 hours ago. Played yesterday at 22:00 with now at 09:00 the days
                    // differ, so the check below applies: 11 hours is under a week, giving "一周内".
                    if (currYear == itemYear && currDay == itemDay) {// 今天
                        showTime = "今天";
                    } else if (value < 7 * 24 * 3600 * 1000) {
                        showTime = "一周内";
                    } else {
                        showTime = "更早";
                    }
                }
                // A label is shown only when it differs from the previous row's. Buckets today,
                // today, week give rows "今天", "", "一周内". A group label shows once only if getAll
                // keeps items of the same bucket adjacent.
                if (showTime.equals(lastItemShowTime)) {
                    dataList.add(new VideoData(
                            "", item));
                } else {
                    dataList.add(new VideoData(
                            showTime, item));
                    lastItemShowTime = showTime;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Leaves edit mode and empties rows and selection. dataList and selectedAlbumIds must already
     * have been created by getListAdapter.
     */
    private void reset() {
        setRightText("编辑");
        editMode = false;
        selectedAlbumIds.clear();
        dataList.clear();
        editLayout.setVisibility(View.GONE);
    }

    @Event(R.id.select_video_all_tv)
    private void onClickSelectAll(View view) {
        // Counts decide the toggle: when every row is already selected, select-all clears the
        // selection, otherwise it selects all. With no rows, 0 equals 0 and the clear branch runs.
        if (selectedAlbumIds.size() == dataList.size()) {// 取消全选
            selectAllTv.setText("全选");
            selectedAlbumIds.clear();
        } else {
            selectedAlbumIds.clear();
            for (int i = 0; i < dataList.size(); i++) {
                // Every row's album id is added, so rows sharing an album each add one entry and
                // the count still matches dataList.size().
                selectedAlbumIds.add(dataList.get(i).history.getAlbum_id());
                deleteTv.setTextColor(getResources().getColor(R.color.black));
            }
            selectAllTv.setText("取消全选");
        }
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.delete_video_tv)
    private void onClickDelete(View view) {
        // Each selected album id is deleted through VideoDao. load() then rebuilds the rows, and
        // reset() also leaves edit mode. An empty selection does nothing.
        if (selectedAlbumIds.size() > 0) {
            for (int i = 0; i < selectedAlbumIds.size(); i++) {
                String albumid = selectedAlbumIds.get(i);
                VideoDao.getInstance().delete(albumid);
            }
            load();
        }
    }

    @Override
    public void onClickRightLayout(View view) {
        // Each toggle, into or out of edit mode, discards the current selection.
        editMode = !editMode;
        selectedAlbumIds.clear();
        if (editMode) {
            editLayout.setVisibility(View.VISIBLE);
            setRightText("取消");
        } else {
            editLayout.setVisibility(View.GONE);
            setRightText("编辑");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getFooterView() {
        return null;
    }

    /**
     * Creates the adapter, its row list and the selection vector once, and returns the same
     * adapter on later calls.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            dataList = new ArrayList<>();
            selectedAlbumIds = new Vector<>();
            adapter = new ItemAdapter(getAttachedActivity(), dataList);
        }
        return adapter;
    }

    /**
     * No remote list exists here. A null params object and a null API tell the paging base there
     * is nothing to request.
     */
    @Override
    public RequestParams onRequestList(int page, int count) {
        return null;
    }

    @Override
    public ApiType getApi() {
        return null;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {

    }

    /**
     * position indexes dataList directly, with no header offset. This page is popped before the
     * video page opens with the row's video id.
     */
    @Override
    public void onItemClick(View view, int position) {
        popToBack();
        VideoData item = dataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("videoid", item.history.getVideo_id());
        openPage("video", bundle, Anims.DEFAULT);
    }

    public final class ItemAdapter extends AbsRecyclerAdapter<VideoData> implements View.OnClickListener {

        public ItemAdapter(Context mContext, ArrayList<VideoData> mDataSet) {
            super(mContext, mDataSet, R.layout.video_player_history_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, final VideoData data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // An empty heading hides the label, so only the first row of a group shows it.
            if (TextUtils.isEmpty(data.showTime)) {
                holder.recentTimeTv.setVisibility(View.GONE);
            } else {
                holder.recentTimeTv.setVisibility(View.VISIBLE);
                holder.recentTimeTv.setText(data.showTime);
            }
            ImageLoader.getInstance().displayImage(data.history.getVideo_img(), holder.videoIv);
            holder.videoNameTv.setText(data.history.getVideo_name());
            // Play position is compared in milliseconds. Under 60,000 ms shows "观看不足一分钟". Stopping
            // more than 10 s before the end shows the time left: length 600,000 and position
            // 120,000 give 480 s, shown as "0:8:0". Anything later shows "已看完".
            if (data.history.getVideo_play_position().intValue() < 60 * 1000) {
                holder.playerTimeTv.setText("观看不足一分钟");
            } else if (data.history.getVideo_play_position().intValue() < (data.history.getVideo_time() - 1000 * 10)) {
                holder.playerTimeTv.setText("剩余" + calculateTimeStr((data.history.getVideo_time() - data.history.getVideo_play_position()) / 1000));
            } else {
                holder.playerTimeTv.setText("已看完");
            }

            // The tick reflects album-id membership, so every row of a selected album shows
            // ticked.
            if (editMode) {
                if (selectedAlbumIds.contains(data.history.getAlbum_id())) {
                    holder.selectIv.setImageResource(R.drawable.select_video_p);
                } else {
                    holder.selectIv.setImageResource(R.drawable.select_video_n);
                }
                holder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                holder.selectLayout.setVisibility(View.GONE);
            }
            holder.selectLayout.setOnClickListener(this);
            // The album id tag is what onClick reads back to toggle the selection.
            holder.selectLayout.setTag(data.history.getAlbum_id());

            // Only has_next equal to "1" shows the next-episode button. The whole history record
            // is attached as its tag.
            if ("1".equals(data.history.getHas_next())) {
                holder.nextVideoLayout.setOnClickListener(this);
                holder.nextVideoLayout.setVisibility(View.VISIBLE);
                holder.nextVideoLayout.setTag(data.history);
            } else {
                holder.nextVideoLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_layout:
                    String albumid = v.getTag().toString();
                    // Toggles this album id. Removing it takes out one occurrence of the id.
                    if (selectedAlbumIds.contains(albumid)) {
                        selectedAlbumIds.remove(albumid);
                    } else {
                        selectedAlbumIds.add(albumid);
                    }
                    // Delete text turns black while something is selected and takes the delete
                    // colour when nothing is.
                    if (selectedAlbumIds.size() > 0) {
                        deleteTv.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        deleteTv.setTextColor(getResources().getColor(R.color.video_delete_color));
                    }
                    // Keeps the select-all label in step with the count test in onClickSelectAll.
                    if (selectedAlbumIds.size() == dataList.size()) {// 全部已选
                        selectAllTv.setText("取消全选");
                    } else {
                        selectAllTv.setText("全选");
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.next_video_layout:
                    // Opens the video page asking it to play the next item after current_set of
                    // this album, after popping this page.
                    popToBack();
                    VideoPlayHistory data = (VideoPlayHistory) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", data.getAlbum_id());
                    bundle.putString("current_set", data.getCurrent_set());
                    bundle.putBoolean("player_next", true);
                    openPage("video", bundle, Anims.DEFAULT);
                    break;
            }
        }

        /**
         * Holds the row's views, looked up once when the holder is created.
         */
        class ItemHolder extends AbsViewHolder {

            TextView recentTimeTv;
            ImageView videoIv;
            TextView videoNameTv;
            TextView playerTimeTv;
            View nextVideoLayout;
            ImageView selectIv;
            View selectLayout;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                recentTimeTv = (TextView) itemView.findViewById(R.id.recent_player_time_tv);
                videoIv = (ImageView) itemView.findViewById(R.id.video_iv);
                videoNameTv = (TextView) itemView.findViewById(R.id.video_name_tv);
                playerTimeTv = (TextView) itemView.findViewById(R.id.video_player_time_tv);
                nextVideoLayout = itemView.findViewById(R.id.next_video_layout);
                selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
                selectLayout = itemView.findViewById(R.id.select_layout);
            }
        }
    }

    /**
     * One list row: a history record plus the group heading shown above it, or "" for none.
     */
    public class VideoData {
        public String showTime;
        public VideoPlayHistory history;

        public VideoData(String showTime, VideoPlayHistory videoPh) {
            this.showTime = showTime;
            history = videoPh;
        }
    }

    /**
     * Splits seconds into h:m:s with no zero padding. 3725 gives hour 1, minute (3725-3600)/60 =
     * 2, second 5, so "1:2:5".
     */
    private String calculateTimeStr(long second) {
        int hour = (int) (second / 3600);
        int minute = (int) ((second - hour * 3600) / 60);
        int sec = (int) (second - hour * 3600 - minute * 60);
        return hour + ":" + minute + ":" + sec;
    }
}
