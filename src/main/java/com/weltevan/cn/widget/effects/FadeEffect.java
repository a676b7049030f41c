/*
 * Fades an item in: it starts fully transparent and the animator raises alpha to opaque over its
 * own 1500 ms duration.
 */
package com.weltevan.cn.widget.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FadeEffect implements JazzyEffect {

	@Override
	public void initView(View item, int position, int scrollDirection) {
		item.setAlpha(0f);
	}

	@Override
	public void setupAnimation(View item, int position, int scrollDirection,
			ViewPropertyAnimator animator) {
		animator.setDuration(1500).alpha(1f);
	}

}
