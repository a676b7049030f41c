/*
 * Response type whose datas is a flat list of Article records, holding most of the fields of
 * ArticleDetail's Herald but without isNewRecord, createDate and updateDate.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class ArticleList extends ResponseResult{
    public ArrayList<Article> datas;  
    
	public static class Article  { // 大师相关报道实体类
		public String id;  // 报道id,为空表示无报道
		public String masterId; // 大师id,为空表示无报道
		public String title; // 报道标题,为空表示无报道
		public String img; // 报道封面,为空表示无报道
		public String content; // 报道内容,为空表示无报道
		public String sort; // 排序号
		public String actType; // 报道内容类型,0:网页活动,1:文字,2:视频
		public String heraldBegin; // 制作报道的日期
		public String heraldEnd; // 报道文章截稿日期
		public String actStart; // 活动开始时间
		public String actEnd; // 活动截止时间
		/**
		 * Being an int, it defaults to 0 when never set, which the flag comment reads as having a
		 * report.
		 */
		public int isNoHerald; //标识有无报道,0:有报道 1:无报道
		public String h5Url;
		public String videoId;
	}
}
