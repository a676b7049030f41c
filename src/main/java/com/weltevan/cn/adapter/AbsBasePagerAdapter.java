package com.weltevan.cn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pager adapter over a list of page data. Subclasses build each page in getView, which gets a
 * removed page's view back to reuse when there is one.
 * <p>
 * The list is kept, not copied, so changes to it show after notifyDataSetChanged, which also
 * rebuilds the pages on screen.
 */
public abstract class AbsBasePagerAdapter<T> extends PagerAdapter {

	private Context context;
	private List<T> dataSet;
	private LayoutInflater inflater;
	private LinkedList<View> recycledViews = new LinkedList<View>();

	public AbsBasePagerAdapter(Context context, List<T> dataSet) {
		this.context = context;
		this.dataSet = dataSet != null ? dataSet : new ArrayList<T>();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @param convertView a view of a removed page to reuse, or null
	 */
	public abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

	public Context getContext() {
		return context;
	}

	public void setDataSet(List<T> dataSet) {
		this.dataSet = dataSet != null ? dataSet : new ArrayList<T>();
	}

	/**
	 * Null when position is outside the data set.
	 */
	public T getItem(int position) {
		if (position < 0 || position >= dataSet.size()) {
			return null;
		}
		return dataSet.get(position);
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
		View view = getView(position, convertView, container, inflater);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
