/*
 * Response type whose datas holds one page of image entries along with pageno, pagesize and
 * totalcount counters.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class MasterImages extends ResponseResult {
	public String code;
	public Header header;
	public String message;
	public Datas datas;

	public class Header{
		public String customerId;
	}
	
	public class Datas implements Serializable{
		public List<PiccturesList> list;
		public int pageno;
		public int pagesize;
		public int totalcount;
		
		/**
		 * Each entry pairs an image url with its height and width as floats.
		 */
		public class PiccturesList implements Serializable{
			public String imgurl;
			public float height;
			public float width;
		}
	}
}
