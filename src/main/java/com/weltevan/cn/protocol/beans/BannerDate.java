/*
 * Response type whose datas is a list of Banner records, each keeping its location, url, enable
 * and delete flags and its start and end times as strings.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class BannerDate extends ResponseResult{
	public List<Banner> datas;
	public static class Banner {
		public String id;
		public String isable;
		public String location;
		public String url;
		
		public String createBy;
		public String delFlag;
		public String endTime;
		public String name;
		public String remarks;
		public String startTime;
		public String updateBy;
		public String updateDate;
	}
	
}
