package com.weltevan.cn.utils;

/**
 * State shared between the picture pages.
 */
public class Contacts {

	/**
	 * Who asked for the clipped picture: 0 for the user's own head photo, otherwise another
	 * picture. The clip pages send the saved path as "com.action.MYINFORMATIONACTIVITY" for 0 and
	 * as "com.action.OTHER_PIC" otherwise.
	 */
	public static int contactCount = 0;
}
