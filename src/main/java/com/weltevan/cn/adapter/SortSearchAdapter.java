package com.weltevan.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.Childclass;

import java.util.List;

/**
 * 子分类: the child categories of the second-level search grid, each its picture and name.
 */
public class SortSearchAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null when the category has no children; the grid is then empty.
	 */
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_search, parent, false);
		}
		Childclass childClass = childClasses.get(position);
		((TextView) convertView.findViewById(R.id.textView_sort_search_item)).setText(childClass.classname);
		// classimg is a path under the image server, as for the categories
		ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + childClass.classimg,
				(ImageView) convertView.findViewById(R.id.imageView_sort_search_item));
		return convertView;
	}
}
