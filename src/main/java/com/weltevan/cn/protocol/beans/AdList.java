/*
 * Response type carrying a list of Ad entries under datas, with a wlRatio at list level; each Ad
 * also carries its own wlRatio, so the two values can differ.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class AdList extends ResponseResult {
	public Datas datas;

	public static class Datas implements Serializable {
		public List<Ad> AdvertisingNewList;
		public float wlRatio;
	}

	public static class Ad {
		public String img;
		/**
		 * beginTime and endTime are numeric longs, while createDate and updateDate are strings, so
		 * the two kinds of time arrive in different forms.
		 */
		public long beginTime;
		public long endTime;
		public String title;
		public String isNewRecord;
		public String sort;
		public String id;
		public String createDate;
		public String updateDate;
		public float wlRatio;
		public String imgUrl;
		public String pageName;
		public String shareContent;
		public String shareImg;
		public String pageParams;
		public String remarks;
		public String adType; // 1直播 0图片
		public String videoId;
	}

}
