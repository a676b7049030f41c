package com.easemob.chatuidemo.adapter;

import android.view.View;

import com.weltevan.cn.adapter.PrayViewPageAdapter;

import java.util.List;

/**
 * The pages of the smiley panel: a pager over prebuilt grid views, as PrayViewPageAdapter is for
 * the prayer panel.
 */
public class ExpressionPagerAdapter extends PrayViewPageAdapter {

	public ExpressionPagerAdapter(List<View> views) {
		super(views, null);
	}
}
