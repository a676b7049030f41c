/*
 * Response type whose datas holds a list of Comment entries and a count string; each comment names
 * its author through nickName, memberId and photo, the masterTrendsId it belongs to, and a long
 * createTimeStamp.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelDynamicComlist extends ResponseResult{
	public Data datas;
	
	
	public static class Data implements Serializable{
		public ArrayList<Comment> lists;
		public String count;
	}
	
	public static class Comment {
		public String id;
		public String content;
		public String createDate;
		public String nickName;
		public String memberId;
		public String masterTrendsId;
		public String photo;
		public long createTimeStamp;
	}
}
