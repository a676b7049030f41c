/*
 * Swings an item in about its left edge: it starts turned 90 degrees about the vertical axis and
 * the animator turns it flat.
 */
package com.weltevan.cn.widget.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class CurlEffect implements JazzyEffect {

	@Override
	public void initView(View item, int position, int scrollDirection) {
		item.setPivotX(0);
		item.setPivotY(item.getHeight() / 2);
		item.setRotationY(90f);
	}

	@Override
	public void setupAnimation(View item, int position, int scrollDirection,
			ViewPropertyAnimator animator) {
		animator.rotationYBy(-90f);
	}
}
