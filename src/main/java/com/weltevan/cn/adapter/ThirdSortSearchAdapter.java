/*
 * Shows the whole video list inside a single list row. The outer adapter always reports one item,
 * and that item's view is a two-column GridView backed by innerAdapter. innerAdapter loads each
 * video's thumbnail through imageLoader. Tapping a thumbnail opens VideoDemandActivity with that
 * video as an extra. Both adapters read the same videoList, so changes appear once the grid is
 * rebound.
 */
package com.weltevan.cn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.List;

/**
 * 单个条目内以两列GridView展示视频列表的适配器
 */
public class ThirdSortSearchAdapter extends BaseAdapter {
	
	private List<VideoList> videoList;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
    public ThirdSortSearchAdapter(Context context,
    		List<VideoList> videoList){
    	this.context = context;
    	this.videoList=videoList;
    }

	@Override
	public int getCount() {
		// Always exactly one row, whatever the list size; the grid inside that row holds every
		// video.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.two_col_gridview, null);
		}
		GridView gv_category = (GridView) convertView.findViewById(R.id.gv_category);
		// Setting the adapter on each bind makes the grid read videoList again.
		gv_category.setAdapter(this.innerAdapter);
		return convertView;
	}
    
    private BaseAdapter innerAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// A null list gives an empty grid.
			return videoList==null?0:videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.third_sort_search_adapter_item, null);
			}
			ViewHolder holder = ViewHolder.getHolder(convertView);
			
			holder.title.setText(videoList.get(position).videoname);
			// The title is bound but hidden, so only the image shows.
			holder.title.setVisibility(View.GONE); //不显示文字
			// The thumbnail URL is the server base plus the video's relative image path.
			imageLoader.displayImage(ApiType.URL_SERVER+videoList.get(position).videoimg, holder.image);
			holder.image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoDemandActivity.class);
					// The list is read when the tap happens, not when the cell was bound.
					if(videoList!=null){
						intent.putExtra("video", videoList.get(position));
						context.startActivity(intent);
					}
				}
			});
			
			return convertView;
		}
    	
    };

	static class ViewHolder {
		public ImageView image;
		public TextView title;

		public ViewHolder(View convertView) {
			image = (ImageView) convertView
					.findViewById(R.id.iv_third_sort_search_adapter);
			title = (TextView) convertView
					.findViewById(R.id.textView_third_sort_search_adapter);
		}

		/**
		 * The holder is cached in the view's tag, so findViewById runs once for each inflated
		 * view.
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
