/*
 * Response type whose datas holds a featured VideoInfo, a VideoInfo list, and the count as a
 * string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.VideoInfo;

import java.util.ArrayList;

public class ChannelVideoLib extends ResponseResult{
	public Data datas;
	public class Data {
		public VideoInfo videoNew;
		public String count;
		public ArrayList<VideoInfo> videoList;
	}
}
