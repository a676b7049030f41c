package com.weltevan.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of gallery pictures for the picture picker. A tap selects or unselects a picture, up to
 * maxCount pictures, and the count view shows how many are picked.
 * <p>
 * The item layout holds the picture in iv_pic and a selected mark in iv_check.
 */
public class PicSelectAdapterPicSelect extends BaseAdapter {

	/**
	 * Paths picked in the picker, in the order they were picked. Static, so the page that opened
	 * the picker reads them after it closes; whoever is done with them clears the list.
	 */
	public static ArrayList<String> selectedPics = new ArrayList<String>();

	/**
	 * The same list as selectedPics, under the name the opening pages read.
	 */
	public static ArrayList<String> selectedPaths = selectedPics;

	private Context context;
	private List<String> imagePaths;
	private int layoutId;
	private String dirPath;
	private TextView countView;
	private int maxCount;
	private LayoutInflater inflater;

	/**
	 * @param dirPath   folder the paths are relative to, or null when they are absolute
	 * @param countView shows the number picked; may be null
	 * @param maxCount  most pictures that can be picked; 0 or less means no limit
	 */
	public PicSelectAdapterPicSelect(Context context, List<String> imagePaths, int layoutId, String dirPath,
			TextView countView, int maxCount) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.layoutId = layoutId;
		this.dirPath = dirPath;
		this.countView = countView;
		this.maxCount = maxCount;
		this.inflater = LayoutInflater.from(context);
		showCount();
	}

	@Override
	public int getCount() {
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String getPath(int position) {
		String path = imagePaths.get(position);
		return dirPath == null ? path : dirPath + File.separator + path;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.iv_pic);
		View checkMark = convertView.findViewById(R.id.iv_check);

		final String path = getPath(position);
		boolean selected = selectedPics.contains(path);
		if (picture != null) {
			ImageLoader.getInstance().displayImage("file://" + path, picture);
			if (selected) {
				picture.setColorFilter(Color.parseColor("#77000000"));
			} else {
				picture.clearColorFilter();
			}
		}
		if (checkMark != null) {
			checkMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(path);
			}
		});
		return convertView;
	}

	private void toggle(String path) {
		if (selectedPics.contains(path)) {
			selectedPics.remove(path);
		} else if (maxCount > 0 && selectedPics.size() >= maxCount) {
			Toast.makeText(context, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedPics.add(path);
		}
		showCount();
		notifyDataSetChanged();
	}

	private void showCount() {
		if (countView != null) {
			countView.setText(maxCount > 0 ? selectedPics.size() + "/" + maxCount : String.valueOf(selectedPics.size()));
		}
	}
}
