/*
 * Response wrapping one SystemMessage in datas, with header kept as a plain string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class SystemMessageResponse extends ResponseResult {

	public String code;
	public String header;
	public String message;
	public SystemMessage datas;
}
