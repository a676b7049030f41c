/*
 * Single-method callback whose onResponse receives the Request it concerns.
 */
package com.weltevan.cn.protocol;

public interface OnApiDataReceivedCallback
{
	public void onResponse(Request request);

}
