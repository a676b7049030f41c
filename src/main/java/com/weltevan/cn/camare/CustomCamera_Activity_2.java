package com.weltevan.cn.camare;

/**
 * 拍照或从相册选图，再剪切成宽图 (the wish picture): the same as CustomCamera_Activity, clipped by
 * Clip_Activity_2.
 */
public class CustomCamera_Activity_2 extends CustomCamera_Activity {

	@Override
	protected Class<?> getClipActivity() {
		return Clip_Activity_2.class;
	}
}
