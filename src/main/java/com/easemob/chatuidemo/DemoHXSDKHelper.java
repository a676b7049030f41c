package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * The app's IM helper. RndApplication.hxHelper holds the one instance; onInit, isLogined and
 * logout come from HXSDKHelper.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/**
	 * The helper built last, or a new one if the current helper is not a DemoHXSDKHelper.
	 */
	public static DemoHXSDKHelper getInstance() {
		HXSDKHelper helper = HXSDKHelper.getInstance();
		return helper instanceof DemoHXSDKHelper ? (DemoHXSDKHelper) helper : new DemoHXSDKHelper();
	}
}
