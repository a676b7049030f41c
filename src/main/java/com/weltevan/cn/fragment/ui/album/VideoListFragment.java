/*
 * Lists one album's videos page by page, with a sort toggle and a grid of 20-episode ranges for
 * jumping to a segment. setAlbumInfo supplies the album id, episode count and name, and
 * onRequestList and initdata both send aid, page, size and the current sortOrder. The sort control
 * flips sortOrder and refreshes from page one. A range tile calls initdata, which moves the
 * current page and sets reloading so that onRequestSuccess replaces the list instead of appending
 * to it. The range grid, its backdrop and the range label's color and icon are switched together,
 * and rangeExpanded records which of the two states is showing.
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.weltevan.cn.protocol.bean.AlbumVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;

import java.util.ArrayList;

@ContentView(R.layout.fragment_video_list)
public class VideoListFragment extends AbsRecyclerPagingFragment {
    private ArrayList<VideoInfo> videos;
    private CollectAdapter adapter;
    private String albumId;
    /**
     * Total episode count. It sets how many range tiles there are and the end of the last tile's
     * label, and 0 disables the range control.
     */
    private int videoCount;
    /**
     * Shown on every row as the album name.
     */
    private String albumName;
    @ViewInject(R.id.tv_sort)
    private TextView sortView;
    //分集
    @ViewInject(R.id.tv_select_range)
    private TextView rangeView;
    @ViewInject(R.id.gv_select_part)
    private GridView partGrid;
    @ViewInject(R.id.place_layut)
    private View placeLayout;
    private User user;

    /**
     * Loaded once in onViewCreated and reused on each sort tap.
     */
    private Drawable sortUpIcon, sortIcon;
    private boolean rangeExpanded = false;//分集视图展开
    /**
     * Set by initdata so that the next success clears the list even when the jump page is not 1.
     */
    private boolean reloading = false;//重新请求数据.
    /**
     * Either 0 or 1, sent as the sort parameter; starts at 0.
     */
    private int sortOrder = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = KvCache.getUser();
        
        setListEmptyImg(R.drawable.collection_empty);
        setListEmptyText("还没有相关视频");
        onRefresh();
        // The tile count comes from the videoCount set by setAlbumInfo.
        partGrid.setAdapter(new GirdViewAdapter());
        // The grid's own highlight is made transparent; each tile carries its own selector
        // background.
        partGrid.setSelector(R.color.transparent);
        sortUpIcon = getResources().getDrawable(R.drawable.album_sort_up);
        sortIcon = getResources().getDrawable(R.drawable.album_sort);
        
    }

    public void setAlbumInfo(String albumId, int videoCount, String albumName) {
        this.albumId = albumId;
        this.videoCount = videoCount;
        this.albumName = albumName;
    }

    //点击收回分集视图
    @Event(value = R.id.place_layut)
    private void onClickPlace(View view) {
        // Tapping the backdrop collapses the grid and restores the label's black, unselected look,
        // the same state as the collapse branch of the range toggle.
        placeLayout.setVisibility(View.GONE);
        partGrid.setVisibility(View.GONE);
        rangeExpanded = false;
        rangeView.setTextColor(getResources().getColor(R.color.black));
        Drawable drawable = getResources().getDrawable(R.drawable.album_part);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rangeView.setCompoundDrawables(drawable, null, null, null);
    }

    //分集
    @Event(value = R.id.tv_select_range)
    private void selectVideoRange(View v) { 
        // No episodes means no ranges, so the toggle does nothing.
        if(videoCount == 0){
            return;
        }
        if (rangeExpanded) {
            partGrid.setVisibility(View.GONE);
            placeLayout.setVisibility(View.GONE);
            rangeView.setTextColor(getResources().getColor(R.color.black));
            Drawable drawable = getResources().getDrawable(R.drawable.album_part);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rangeView.setCompoundDrawables(drawable, null, null, null);
        } else {
            partGrid.setVisibility(View.VISIBLE);
            placeLayout.setVisibility(View.VISIBLE);
            rangeView.setTextColor(getResources().getColor(R.color.theme_color));
            Drawable drawable = getResources().getDrawable(R.drawable.album_part_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rangeView.setCompoundDrawables(drawable, null, null, null);
        } 
        // Flips the state only after the views are switched, so each branch above reads the old
        // state.
        rangeExpanded = rangeExpanded ? false : true;
    }

    //排序
    @Event(value = R.id.tv_sort)
    private void videoSort(View v) { 
        // The icon is chosen from the old value before the flip, so sortOrder 1 ends up showing
        // the up icon and 0 the plain one.
        if (sortOrder == 0) {
            sortUpIcon.setBounds(0, 0, sortUpIcon.getMinimumWidth(), sortUpIcon.getMinimumHeight());
            sortView.setCompoundDrawables(sortUpIcon, null, null, null);
        } else {
            sortIcon.setBounds(0, 0, sortIcon.getMinimumWidth(), sortIcon.getMinimumHeight());
            sortView.setCompoundDrawables(sortIcon, null, null, null);
        }
        sortOrder = sortOrder == 0 ? 1 : 0;
        // Reloads with the new sort. The refresh starts at page 1, which clears the list on
        // success.
        onRefresh();
    }


    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            videos = new ArrayList<VideoInfo>();
            adapter = new CollectAdapter(attachedActivity, videos);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        RequestParams params = new RequestParams();
        params.put("aid", albumId);//aid 专辑ID
        params.put("pageSize", count);//pageSize 条数
        params.put("pageNo", page);//pageNo 页码
        params.put("sort", sortOrder);
        return params;
    }

    @Override
    public int getDividerHeight() {
        // A 2dp divider, converted to pixels for this screen.
        return CommonUtils.dp2px(attachedActivity, 2);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is shifted by the adapter's header count before the lookup, and a null item
        // is ignored.
        Object item = getListAdapter().getItem(position - getListAdapter().getHeaderCount());
        if (item != null) {
            Bundle bundle = new Bundle();
            // Passes only the video's id, under the key videoid.
            bundle.putString("videoid", ((VideoInfo) item).id);
            openPage("video", bundle, Anims.DEFAULT);
        }
    }

    @Override
    public ApiType getApi() {
        return ApiType.GET_ALBUM_VIDEL_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {
        if (req.getApi() == ApiType.GET_ALBUM_VIDEL_LIST) {
            // Replaces the list when starting at page 1 or after a range jump. reloading is
            // cleared here, so pages loaded afterwards append.
            if (page == 1 || reloading) {
                videos.clear();
                reloading = false;
                getListAdapter().notifyDataSetChanged();
            }
            AlbumVideoList data = (AlbumVideoList) req.getData();
            if (data != null) {
                if (data.datas != null && data.datas.size() > 0) {
                    // A short page is the last one. For example, 20 per page with 5 rows returned
                    // fixes max page at the current page.
                    if (data.datas.size() < pageSize) {
                        setMaxPage(getCurrPage());//设置最大页码值
                    } else {
                        setMaxPage(Integer.MAX_VALUE);//设置最大页码值
                    }
                    videos.addAll(data.datas);
                    getListAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    class GirdViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Ceiling of videoCount/20. For example, 45 episodes gives 2 full ranges plus 1 for
            // the remaining 5, so three tiles; 40 gives exactly 2.
            return videoCount % 20 != 0 ? videoCount / 20 + 1 : videoCount / 20;//每20集一段的段数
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
            // A new TextView is built on every call, and convertView is not reused.
            TextView textView = new TextView(VideoListFragment.this.getApplication());
            textView.setTextColor(VideoListFragment.this.getResources().getColor(R.color.gray));
            textView.setBackgroundResource(R.drawable.selector_album_item);
            textView.setPadding(20, 10, 20, 10);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            // Tile n covers episodes 20n+1 to 20(n+1), and the last tile ends at videoCount
            // instead. With 45 episodes, tile 2 reads 41--45集. The arithmetic runs before the
            // string join because + groups left to right, giving 41 rather than 401.
            if (position == getCount() - 1) {
                //最后一个Grid
            	//20=pageSize,即每页显示20条数据
                textView.setText(20 * position + 1 + "--" + videoCount + "集");
            } else {
                textView.setText(20 * position + 1 + "--" + 20 * (position + 1) + "集");
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == getCount() - 1) {
                        Toast.makeText(VideoListFragment.this.getActivity(), 20 * position + 1 + "--" + videoCount + "集", Toast.LENGTH_SHORT).show();
                        // Tile n loads page n+1, since pages and tiles both hold 20 episodes. For
                        // example, tile 2 loads page 3, which holds episodes 41 to 60.
                        initdata(position + 1, videoCount % 20);
                    } else {
                        Toast.makeText(VideoListFragment.this.getActivity(), 20 * position + 1 + "--" + 20 * (position + 1) + "集", Toast.LENGTH_SHORT).show();
                        initdata(position + 1, 20);
                    }
                    // Collapses the grid after a choice, with the same reset as tapping the
                    // backdrop.
                    partGrid.setVisibility(View.GONE);
                    placeLayout.setVisibility(View.GONE);
                    rangeExpanded = false;
                    rangeView.setTextColor(VideoListFragment.this.getResources().getColor(R.color.black));
                    Drawable drawable = VideoListFragment.this.getResources().getDrawable(R.drawable.album_part);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rangeView.setCompoundDrawables(drawable, null, null, null);
                }
            });
            return textView;
        }
    }

    /**
     * Loads one page directly instead of going through onRefresh. setCurrPage records the page in
     * the paging state, and reloading makes the response replace the list. pageSize is sent as a
     * fixed 20 so that pages line up with the 20-episode tiles.
     */
    private void initdata(int pageNo, int pageSize) {
        setCurrPage(pageNo);
        reloading = true;
        //把需要的请求参数放入该键值对中
        RequestParams params = new RequestParams();
        params.put("aid", albumId);//专辑id
        params.put("pageSize", 20);//获取条数
        params.put("pageNo", pageNo);//页码
        params.put("sort", sortOrder);//排序
        execApi(ApiType.GET_ALBUM_VIDEL_LIST, params);
    }

    public final class CollectAdapter extends AbsRecyclerAdapter<VideoInfo> {

        public CollectAdapter(Context mContext, ArrayList<VideoInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.item_collection);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, VideoInfo data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            if (data != null) {
                // Reads from videos by position rather than from the data argument.
                VideoInfo videoInfo = videos.get(position);
                // A null album name clears the text, so a recycled row does not keep stale text.
                if (albumName != null)
                    holder.albumNameView.setText(albumName);
                else
                    holder.albumNameView.setText("");

                // A missing cover URL shows the default image, so a recycled row does not keep
                // another video's cover.
                if (videoInfo.imgUrl != null)
                    ImageLoader.getInstance().displayImage(videoInfo.imgUrl, holder.coverView);
                else
                    holder.coverView.setImageResource(R.drawable.image_default_370_370);
                holder.titleView.setText(videoInfo.videoName);
                holder.playCountView.setText(videoInfo.playCount + "次播放");
            }
        }

        class ItemHolder extends AbsViewHolder {
            ImageView coverView;
            TextView titleView;
            TextView playCountView;
            TextView albumNameView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                coverView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
                titleView = (TextView) itemView.findViewById(R.id.tv_title_name);
                playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
                albumNameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            }
        }
    }
}
