package com.weltevan.cn.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.protocol.beans.Childclass;

import java.util.List;

/**
 * Grid of sub-categories: each cell shows the category image above its name.
 */
public class SortSearchAdapter extends BaseAdapter {

	private Context context;
	private List<Childclass> childClasses;

	public SortSearchAdapter(Context context, List<Childclass> childClasses) {
		this.context = context;
		this.childClasses = childClasses;
	}

	@Override
	public int getCount() {
		return childClasses == null ? 0 : childClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return childClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			holder = new ViewHolder();
			holder.image = new ImageView(context);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.image, new LinearLayout.LayoutParams(size, size));
			holder.name = new TextView(context);
			holder.name.setGravity(Gravity.CENTER);
			cell.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Childclass child = childClasses.get(position);
		holder.name.setText(child.classname);
		ImageLoader.getInstance().displayImage(child.classimg, holder.image);
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
