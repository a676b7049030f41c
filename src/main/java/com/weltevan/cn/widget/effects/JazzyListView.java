package com.weltevan.cn.widget.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView named by the channel category layout. No JazzyEffect is set on it, so its rows scroll
 * in unchanged, as with StandardEffect.
 */
public class JazzyListView extends ListView {

	public JazzyListView(Context context) {
		super(context);
	}

	public JazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
