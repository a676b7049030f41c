/*
 * Starts an item flipped 180 degrees about its vertical axis, then turns it 180 times
 * scrollDirection, ending at 360 for 1 or 0 for -1.
 */
package com.weltevan.cn.widget.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class HelixEffect implements JazzyEffect {

	@Override
	public void initView(View item, int position, int scrollDirection) {
		item.setRotationY(180);
	}

	@Override
	public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
		animator.rotationYBy(scrollDirection * 180);
	}
}
