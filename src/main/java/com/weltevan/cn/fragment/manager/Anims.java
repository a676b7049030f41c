/*
 * Names the transition styles used when pages open and close, and maps each style to four
 * animation resource ids in the order enter, exit, return enter, return exit. PageActivity
 * compares a page's saved array against DEFAULT's array and reads slots 2 and 3 when it finishes.
 */
package com.weltevan.cn.fragment.manager;

import com.weltevan.cn.R;

/**
 * 转场枚举
 * 
 */
public enum Anims
{
	NONE, // 无动画
	DEFAULT, // 默认，默认时从右进出
	SLIDE_IN_TOP, // 从上
	SLIDE_IN_BOTTOM, // 从底部
	SLIDE_IN_RIGHT, // 从右进出
	SLIDE_IN_LEFT, // 从左进入
	SLIDE_IN_LEFT_OUT_RIGHT, // 从左进入，向右退出，返回时相同
	FADE_IN, // 淡入淡出
	USER_CENTER,
	LOGIN;
	
	/**
	 * 获取动画
	 *
	 * 四个一组：【进入，退出，返回时进入，返回时退出】
	 *
	 * @return 动画资源id数组
	 */
	public int[] getAnimations()
	{
		// DEFAULT falls through to SLIDE_IN_RIGHT, so both return equal arrays; each call builds a
		// new array, so callers must compare contents with Arrays.equals, not identity.
		switch (this)
		{
		case DEFAULT: // 默认是从右进出
		case SLIDE_IN_RIGHT:
			return new int[] { R.anim.fragment_slide_in_right,
					R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_right };
		// Zero in a slot means no animation resource for that step.
		case NONE:
			return new int[] { 0, 0, 0, 0 };
		case SLIDE_IN_TOP:
			return new int[] { R.anim.fragment_slide_in_top,
					R.anim.fragment_slide_out_bottom,
					R.anim.fragment_slide_in_bottom,
					R.anim.fragment_slide_out_top };
		case SLIDE_IN_BOTTOM:
			return new int[] { R.anim.fragment_slide_in_bottom,
					R.anim.fragment_slide_out_top, R.anim.fragment_slide_in_top,
					R.anim.fragment_slide_out_bottom };
		case SLIDE_IN_LEFT:
			return new int[] { R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_right,
					R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_left };
		// Unlike SLIDE_IN_LEFT, the return pair repeats the forward pair, so going back also
		// enters from the left.
		case SLIDE_IN_LEFT_OUT_RIGHT:
			return new int[] { R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_right, R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_right };

		case FADE_IN:
			return new int[] { R.anim.fragment_abc_fade_in,
					R.anim.fragment_abc_fade_out, R.anim.fragment_abc_fade_in,
					R.anim.fragment_abc_fade_out };
		// Both directions enter from the left and exit to the left.
		case USER_CENTER:
			return new int[] { R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_left };
		case LOGIN:
			return new int[] {0,0,0,0};
		}
		// Every current constant has its own case, so this is reached only by a constant added
		// without one.
		return new int[] { 0, 0, 0, 0 };
	}
}
