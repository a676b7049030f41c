/*
 * Paged response: datas holds page size, page number and total count beside the list of VideoList
 * entries on that page.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class VideoBean extends ResponseResult {

	public Datas  datas;

	public static class Datas implements Serializable{
		public int    pagesize;
		public int 	  pageno;
		public int    totalcount;
        public List<VideoList> videolist;
	}
}
