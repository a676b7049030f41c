/*
 * Describes a collected video with its master and unit lists plus duration, cover image, summary,
 * url and id as strings.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 视频详情
 */
public class Video  implements Serializable{
	
	public List<Master> master;
	public List<Unit> unit;
	public String videoduration;
	public String videoimg;
	public String videosummaryconten;
	public String videourl;
	public String videoid;
	
	/**
	 * Leaves out the master and unit lists, so logged output shows only the five string fields.
	 */
	@Override
	public String toString() {
		return "Video [videoduration=" + videoduration + ", videoimg="
				+ videoimg + ", videosummaryconten=" + videosummaryconten
				+ ", videourl=" + videourl + ", videoid=" + videoid + "]";
	}
	
}
