package com.weltevan.cn.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页视频广告
 */
public class CyclePicBean 
{
	public String weight;
	/**广告图片*/
	public String adimg;
	/**广告标题*/
	public String adtitle;
	/**视频ID*/
	public String videoid;
	/**视频名称*/
	public String videoname ;
	/**视频类型*/
	public String videotype;
	/**视频简介*/
	public String videosummarycontent;
	/**视频 视频链接地址*/
	public String videourl ;
	/**视频 视频时长*/
	public String videoduration;
	/**视频 用户是否有收藏过*/
	public String videocollstatus ;
	/**视频分类类型ID*/
	public String videoclass ;
		
	/**
	 * Both lists start empty rather than null.
	 */
	public List<Master> masterlist = new ArrayList<CyclePicBean.Master>(); 
	/**结构类对象列表*/
	public List<Unit> unitlist= new ArrayList<CyclePicBean.Unit>();
	
	/**
	 * Unit and Master are non-static inner classes, so every instance belongs to an enclosing
	 * CyclePicBean.
	 */
	class Unit
	{
		/**结构 ID*/
		public String unitid;
		/**结构 名称*/
		public String unitname;
		/**结构 图标*/
		public String unitinletspaceimg;
		/**结构 头像*/
		public String unitphoto;
	}
	
	class Master
	{
		/**大V ID*/
		public String masterid;
		/**大V 法号*/
		public String masterfahao; 
		/**大V 头像*/
		public String masterphoto;
		/**大V 图标*/
		public String masterinletspaceimg;
		/** 大V 用户是否有关注*/
		public String masterattentionflag; 
	}

}
