/*
 * Holds the avatar upload reply, where datas is directly a string.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * 上传头像回执bean
 */
public class UploadHead extends ResponseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * 头像url
	 */
	public String datas;
}
