package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.weltevan.cn.widget.ScrollViewNestGridView;

/**
 * A page of the smiley grid: a GridView as tall as all its rows, as ScrollViewNestGridView is.
 */
public class ExpandGridView extends ScrollViewNestGridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
