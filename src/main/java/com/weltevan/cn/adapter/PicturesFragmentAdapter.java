/*
 * Shows a grid of picture thumbnails loaded from server paths. Tapping one opens PreviewImage with
 * the full list of image URLs, the tapped index, and the cell's screen position and size. The
 * constructor builds imageInfos once, in list order, so the index captured in getView lines up
 * with it. A single bdInfo is shared by every click listener and overwritten on each tap before it
 * goes into the intent.
 */
package com.weltevan.cn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.ImageBDInfo;
import com.weltevan.cn.beans.ImageInfo;
import com.weltevan.cn.fragment.demand.PreviewImage;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.MasterImages;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PicturesFragmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MasterImages.Datas.PiccturesList> pictures;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageBDInfo bdInfo;
	private float screenWidth;
	private ArrayList<ImageInfo> imageInfos;
	private GridView gridView;
	
	public PicturesFragmentAdapter(FragmentActivity context , List<MasterImages.Datas.PiccturesList> listPicture, GridView gridview) {
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		this.pictures = (ArrayList<MasterImages.Datas.PiccturesList>) listPicture;
		this.imageInfos = new ArrayList<ImageInfo>();
		this.gridView = gridview;
		bdInfo = new ImageBDInfo();
		// Element 0 of the returned pair is the width.
		screenWidth = CommonUtils.getScreenWidthAndHeight(context)[0];
		
		// Iterating requires a non-null list. The stored URLs are the raw imgurl values, without
		// the URL_SERVER prefix that getView adds for thumbnails.
		for(MasterImages.Datas.PiccturesList p : listPicture){
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.url = p.imgurl;
			imageInfos.add(imageInfo);
		}
	}
	@Override
	public int getCount() {
		return this.pictures == null ? 0 : pictures.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_fragment_adapter, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_sort_search_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The thumbnail address is URL_SERVER plus the picture's relative imgurl.
		ImageLoader.getInstance().displayImage(ApiType.URL_SERVER +pictures.get(position).imgurl, holder.imageView);
		// A new listener per bind captures this position and its ImageView, so a recycled cell
		// opens the picture it currently shows.
		holder.imageView.setOnClickListener(new ImageOnclick(position,holder.imageView));
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
	}
	
	/**
	 * 图片点击事件
	 */
	class ImageOnclick implements View.OnClickListener{
		private int index;
		private ImageView imageView;
		
		public ImageOnclick(int index, ImageView imageView){
			this.index = index;
			this.imageView = imageView;
		}
		
		@Override
		public void onClick(View v) {
			// The height is set equal to the width, so the tapped cell is treated as a square.
			bdInfo.width = v.getWidth();
			bdInfo.height = bdInfo.width;
			
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int curr_left = location[0];
			int curr_top = location[1];
			// The Activity cast holds because the constructor only accepts a FragmentActivity as
			// its context.
			int barHeight = DensityUtil.getStatusBarHeight((Activity)context);
			// The status bar height is subtracted so y is measured below the bar. For example, a
			// cell top of 300 px with a 75 px bar gives y = 225.
			bdInfo.y = curr_top - barHeight;
			bdInfo.x = curr_left;
			
			Intent intent = new Intent(context,PreviewImage.class);
			intent.putExtra("data", imageInfos);
			intent.putExtra("bdinfo", bdInfo);
			// The index selects the tapped picture within the "data" list, which has the same
			// order as the grid.
			intent.putExtra("index", index);
			context.startActivity(intent);
		}
		
	}
}
