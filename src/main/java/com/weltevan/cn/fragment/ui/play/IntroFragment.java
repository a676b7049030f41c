/*
 * Minimal subclass whose success view is a fixed text label.
 */
package com.weltevan.cn.fragment.ui.play;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IntroFragment extends CommonBaseFragment
{

	@Override
	protected View createSuccessView()
	{
		TextView textView = new TextView(context); 
		textView.setText("简介"); 
		return textView;
	}

	@Override
	protected Object loadData()
	{
		// Always returns a new one-element list holding 1.
		List<Integer> list = new ArrayList<Integer>()
		{
		};
		list.add(1);
		return list;
	}
}
