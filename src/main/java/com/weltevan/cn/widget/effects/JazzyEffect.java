package com.weltevan.cn.widget.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Interface for all custom jazzy scroll effects.
 */
public interface JazzyEffect {

	/**
	 * Sets the starting state; setupAnimation animates relative to that state.
	 */
	void initView(View item, int position, int scrollDirection);

	void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animate);
}
