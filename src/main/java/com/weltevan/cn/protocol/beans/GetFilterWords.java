/*
 * Response type whose datas carries the filter words as one string, str.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * 获取公共过滤集合
 */
public class GetFilterWords extends ResponseResult {
     public Data datas;
     
	public class Data {
		public String str;
	}
}
