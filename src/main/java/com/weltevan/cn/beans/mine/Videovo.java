/*
 * Describes a video attached to a wish resource or a question, with name, url, collect status,
 * duration, thumbnail, type, summary and id, all strings. The collect-status and type codes stay
 * text, so comparisons use string equality.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**
 * 资源列表视频信息
 */
public class Videovo  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 视频名称
	 */
	public String videoname;
	/**
	 * 视频url
	 */
	public String videourl;
	/**
	 * 视频收藏状态
	 */
	public String videocollstatus;
	/**
	 * 视频时长
	 */
	public String videoduration;
	/**视频缩略图
	 * 
	 */
	public String videoimg;
	/**
	 * 视频类型
	 */
	public String videotype;
	/**
	 * 视频总结
	 */
	public String videosummarycontent;
	public String videoid;
	
	/**
	 * Prints under the label VideoVo and lists all eight fields.
	 */
	@Override
	public String toString() {
		return "VideoVo [videoname=" + videoname + ", videourl=" + videourl
				+ ", videocollstatus=" + videocollstatus + ", videoduration="
				+ videoduration + ", videoimg=" + videoimg + ", videotype="
				+ videotype + ", videosummarycontent=" + videosummarycontent
				+ ", videoid=" + videoid + "]";
	}
	
}
