/*
 * Shows a video catalogue as one list row holding a grid of cover images. The outer adapter
 * reports a single row and attaches picAdapter to that row's GridView. picAdapter yields one
 * square cover per entry in videos and opens VideoDemandActivity with the tapped video. Both
 * adapters read the same videos reference given to the constructor.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.List;

/**
 * 点播item
 */
public class ListViewAdapterDemandContent extends BaseAdapter {

    private Context context;
    private List<VideoList> videos;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ListViewAdapterDemandContent(Context context, List<VideoList> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // Always one row, because the whole set of covers lives in a single grid; the number of
        // videos never changes this count.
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
            // Inflated with no parent, so layout params that depend on a parent are not applied to
            // the root.
            convertView = View.inflate(context, R.layout.two_col_gridview, null);
        }

        ViewHolder holder = ViewHolder.getHolder(convertView);
        //给gridView设置数据
        holder.categoryGrid.setAdapter(picAdapter);
        return convertView;
    }
    /**
     * 网格中的视频封面
     */
    private BaseAdapter picAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            //每个视频一张封面
            if(videos != null && videos.size()>0) {
                return videos.size();
            } else {
                return 0;
            }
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

            PicViewHolder holder = null;
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.item_single_pic_square, null);
                holder = new PicViewHolder();
                holder.picImage =(ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder)convertView.getTag();
            }
            //显示图片
            imageLoader.displayImage(ApiType.URL_SERVER+videos.get(position).videoimg, holder.picImage);
            holder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final, so the listener reads the row it was bound for. putExtra
                    // here needs VideoList to be Serializable or Parcelable.
                    VideoList video = videos.get(position);
                    //点视频，进入视频点播Activity
                    Intent intent = new Intent(context, VideoDemandActivity.class);
                    intent.putExtra("video",video);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
        class PicViewHolder {
            public ImageView picImage;
        }
    };

    static class ViewHolder {

        public GridView categoryGrid;

        public ViewHolder(View view) {
            categoryGrid = (GridView) view.findViewById(R.id.gv_category);
        }

        /**
         * Builds the holder on first use and caches it in the view's tag, so later calls reuse the
         * GridView lookup.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
