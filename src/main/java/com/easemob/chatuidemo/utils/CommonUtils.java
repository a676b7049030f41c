package com.easemob.chatuidemo.utils;

import android.content.Context;

import net.elralio.util.NetUtil;

/**
 * Helpers of the IM screens.
 */
public class CommonUtils {

	/** True when the device has a connected network. */
	public static boolean isNetWorkConnected(Context context) {
		return NetUtil.isConnected(context);
	}
}
