/*
 * Response type whose datas holds a channel's albums, a featured VideoInfo, and a list of live
 * VideoInfo with an int liveCount; count is a string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.Album;
import com.weltevan.cn.protocol.bean.VideoInfo;

import java.util.ArrayList;

public class ChannelAlbumList extends ResponseResult{
	public Data datas;
	public class Data {
		public String count;
		public ArrayList<Album> albumList;
		public VideoInfo videoNew;
		public ArrayList <VideoInfo> liveList;
		public int liveCount;
	}
}
