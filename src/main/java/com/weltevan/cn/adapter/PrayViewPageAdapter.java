/*
 * Pages through a fixed list of pre-built views in a ViewPager. It adds a position's view when the
 * pager requests it and removes it when the pager discards it. Each view serves as its own page
 * key, so isViewFromObject is a plain identity check.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PrayViewPageAdapter extends PagerAdapter {
	//界面列表
	private List<View> views;
	private Context context;

	public PrayViewPageAdapter (List<View> views,Context context){
		this.views = views;
		this.context = context;
	}

	//销毁position位置的界面
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
	//获得当前界面数
	@Override
	public int getCount() {
		System.out.println("getCount================="+views.size());
		return views.size();
	}

	//初始化position位置的界面
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		System.out.println("instantiateItem================="+position);
		// Returning the view itself as the key is what lets isViewFromObject compare by identity.
		return views.get(position);
	}

	//判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
