/*
 * Shows the videos of the category held by the hosting CategoryActivity, as a pull-to-refresh list
 * whose single row holds a grid of cover images. The videos are the activity's own videoList,
 * changed in place. Pull-down and load-more both send CATEGORY_CHILD. onResponsed uses the
 * loadingMore flag, set by whichever gesture started the request, to replace or append the videos,
 * takes pageNo from the reply and ends the refresh. Tapping a cover opens VideoDemandActivity with
 * that video.
 */
package com.weltevan.cn.fragment.demand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.CategoryActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.CategoryChildResponse;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.widget.RefreshListView;

import java.util.List;

/*
	视频列表
 */
public class VideoListFragment extends BaseFragment {

    /**
     * The host must be a CategoryActivity; its categoryId goes into each request and its videoList
     * backs the grid.
     */
    private CategoryActivity activity;

    /**
     * Same list object as activity.videoList, so clearing or appending here also changes the
     * activity's list, and the grid starts with whatever the activity already holds.
     */
    private List<VideoList> videos;

    private RefreshListView listView;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Last page number reported by the server; load-more requests the page after it.
     */
    private int pageNo = 1;

    /**
     * Set by the gesture that started the request; onResponsed appends when true and replaces the
     * list when false.
     */
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (CategoryActivity) getActivity();
        videos = activity.videoList;
        // The root of the inflated layout is the RefreshListView itself, and it is returned as the
        // fragment's whole view.
        listView = (RefreshListView) View.inflate(getActivity(), R.layout.two_data_listview, null);
        listView.setAdapter(containerAdapter);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                loadingMore = false;
                pageNo = 1;
                //拉取数据
                User user = Store.UserCacheUtil.queryMe();
                RequestParams params = new RequestParams();
                params.put("id", activity.categoryId);
                if (user != null) {
                    params.put("userid", user.userid);
                }
                // Pull-down asks for page 0 directly instead of going through loadData, which
                // would send pageNo + 1, that is 2.
                params.put("pageno", 0);
                execApi(ApiType.CATEGORY_CHILD, params);
            }

            @Override
            public void onLoadingMore() {
                showProgressDialog("正在请求数据...");
                loadingMore = true;
                loadData();
            }
        });
        return listView;
    }

    private void loadData() {
        User user = Store.UserCacheUtil.queryMe();
        RequestParams params = new RequestParams();
        params.put("id", activity.categoryId);
        if (user != null) {
            params.put("userid", user.userid);
        }
        // Example: after a reply with pageno 2, this requests page 3.
        params.put("pageno", pageNo + 1);
        execApi(ApiType.CATEGORY_CHILD, params);
    }

    @Override
    public void onResponsed(Request req) {
        // result may be null; the check below then fails and only the refresh is ended.
        CategoryChildResponse result = (CategoryChildResponse) req.getData();
        // Only a reply with classtype "0" and at least one video changes the list; any other reply
        // leaves both videos and pageNo as they are.
        if (result != null && result.datas != null && result.datas.classtype != null && result.datas.classtype.equals("0")
                && result.datas.videoList != null && result.datas.videoList.size() > 0) {
            // pageNo follows the page the server reports rather than a local count, so the next
            // load-more builds on it.
            pageNo = result.datas.pageno;
            if (!loadingMore) {
                videos.clear();
                videos.addAll(result.datas.videoList);
                // Notifying the one-row outer adapter makes its getView run again, which hands
                // videoAdapter to the grid anew so the grid re-reads videos.
                containerAdapter.notifyDataSetChanged();
            } else {
                videos.addAll(result.datas.videoList);
                containerAdapter.notifyDataSetChanged();
            }
        }
        // Ends the pull-down or load-more state for every reply, whether it changed the list or
        // not.
        listView.completeRefresh();
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        listView.completeRefresh();
    }

    /**
     * Keeps the grid lookup in the row view's tag so a recycled row skips findViewById.
     */
    static class VideoListHolder {

        public GridView categoryGrid;

        public VideoListHolder(View convertView) {
            categoryGrid = (GridView) convertView.findViewById(R.id.gv_category);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one on the first call
         * for that view.
         */
        public static VideoListHolder getHolder(View convertView) {
            VideoListHolder holder = (VideoListHolder) convertView.getTag();
            if (holder == null) {
                holder = new VideoListHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

    /**
     * Always reports a single row: the whole video set lives in the grid inside it, while the
     * outer list supplies the refresh gestures.
     */
    private BaseAdapter containerAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.two_col_gridview, null);
            }
            VideoListHolder holder = VideoListHolder.getHolder(convertView);
            holder.categoryGrid.setAdapter(videoAdapter);
            return convertView;
        }
    };

    /**
     * Same tag-caching scheme as VideoListHolder, for the cover image of one grid cell.
     */
    static class VideoListViewHolder {

        public ImageView coverImage;

        public VideoListViewHolder(View convertView) {
            coverImage = (ImageView) convertView.findViewById(R.id.iv);
        }

        public static VideoListViewHolder getHolder(View convertView) {
            VideoListViewHolder holder = (VideoListViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new VideoListViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

    private BaseAdapter videoAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Count guards against a null list; getView below indexes videos directly by position.
            return videos == null ? 0 : videos.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_video_list, null);
            }
            VideoListViewHolder holder = VideoListViewHolder.getHolder(convertView);
            final VideoList video = videos.get(position);
            // The video's cover path is appended to the server base URL.
            imageLoader.displayImage(ApiType.URL_SERVER + video.videoimg, holder.coverImage);
            // The listener is set on every bind, so a recycled cell opens the video at its current
            // position, not the one it showed before.
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoDemandActivity.class);
                    intent.putExtra("video", video);  //传video
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    };
}
