/*
 * Fans an item in from its top-left corner: it starts rotated 70 degrees times scrollDirection,
 * and the animator rotates it back to upright.
 */
package com.weltevan.cn.widget.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FanEffect implements JazzyEffect {

	@Override
	public void initView(View item, int position, int scrollDirection) {
		item.setPivotX(0);
		item.setPivotY(0);
		item.setRotation(scrollDirection * 70);
	}

	@Override
	public void setupAnimation(View item, int position, int scrollDirection,
			ViewPropertyAnimator animator) {
		animator.rotationBy(scrollDirection * -70);
	}
}
