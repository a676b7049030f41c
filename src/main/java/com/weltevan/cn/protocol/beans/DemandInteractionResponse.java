/*
 * Response type whose datas is one DemandInteraction; header here is a plain string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class DemandInteractionResponse extends ResponseResult {
	public String code;
	public String header;
	public String message;
	public DemandInteraction datas;
}
