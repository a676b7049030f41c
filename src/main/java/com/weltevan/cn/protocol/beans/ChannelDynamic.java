/*
 * Response type whose datas is a list of Dynamic posts.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelDynamic extends ResponseResult{
	public ArrayList<Dynamic> datas;
	
	public static class Dynamic implements Serializable{
		public String id;
		public String title;
		public String content;
		public String imgs;
		/**
		 * paiseCount is a string while commentCount is an int, so only the latter can be used in
		 * arithmetic directly.
		 */
		public String paiseCount;
		public int commentCount;
		public String createDate;//发表时间
		public String isResultPaiseStatus;//1-点赞
		/**
		 * trendsTime is a numeric long, alongside the string createDate.
		 */
		public long trendsTime;
	}
}
