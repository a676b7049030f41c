/*
 * Response type whose datas is a single string rather than a structured object.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class Dispatch extends ResponseResult{
	public String datas;
}
