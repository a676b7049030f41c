/*
 * Leaves both the item and the animator untouched, so items appear with whatever the caller's
 * animator does on its own.
 */
package com.weltevan.cn.widget.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 标准效果
 */
public class StandardEffect implements JazzyEffect {

	@Override
	public void initView(View item, int position, int scrollDirection) {

	}

	@Override
	public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
	}
}
