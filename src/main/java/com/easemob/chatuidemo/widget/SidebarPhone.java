package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The index bar of the phone contacts list; it works as Sidebar does.
 */
public class SidebarPhone extends Sidebar {

	public SidebarPhone(Context context) {
		super(context);
	}

	public SidebarPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
