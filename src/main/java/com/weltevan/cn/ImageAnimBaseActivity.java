package com.weltevan.cn;

import android.app.Activity;
import android.view.View;

import com.weltevan.cn.beans.ImageBDInfo;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.utils.DensityUtil;

/**
 * A screen whose picture page grows out of the thumbnail that was tapped. setShowData records
 * where the thumbnail is before such a screen opens.
 */
public abstract class ImageAnimBaseActivity extends PageActivity {

	/** Puts the place and size of view, below the status bar of activity, into bdInfo. */
	public static void setShowData(ImageBDInfo bdInfo, View view, Activity activity) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		bdInfo.x = location[0];
		bdInfo.y = location[1] - DensityUtil.getStatusBarHeight(activity);
		bdInfo.width = view.getWidth();
		bdInfo.height = view.getHeight();
	}
}
