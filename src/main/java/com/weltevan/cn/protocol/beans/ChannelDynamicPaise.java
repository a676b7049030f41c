/*
 * Response type whose datas returns the trendsId acted on and an isResult string flag.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

/**
 * 点赞实体类
 */
public class ChannelDynamicPaise extends ResponseResult{
	public Data datas;
	
	public static class Data implements Serializable{
		public String trendsId;
		public String isResult;//1点击 0为取消
	}
}
