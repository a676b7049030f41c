/*
 * Carries one post in the circle feed: who posted it, its wish text, its media resource and
 * thumbnail, and its comment and like counts. All data fields are public strings, including the
 * counts and flags, so callers compare codes such as wishrestype or ispraise as text and must
 * parse the counts before doing arithmetic.
 */
package com.weltevan.cn.beans.discover;

import java.io.Serializable;

/**
 * @description 初始佛缘圈bean
 */
public class BuddhismCircle implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 视频时长
	 */
	public String videoduration;
	/**
	 * 评论条数
	 */
	public String commenttotalnum;
	/**
	 * 用户昵称
	 */
	public String username;
	/**
	 * 愿望描述
	 */
	public String wishcontent;
	/**
	 * 愿望ID
	 */
	public String wishid;
	/**
	 * 资源类型(0图片，1视频)
	 */
	public String wishrestype;
	/**
	 * 愿望资源
	 */
	public String wishresurl;
	/**
	 * 愿望资源截图(视频截图,或者图片)
	 */
	public String wishresphoto;
	/**
	 * 用户ID
	 */
	public String userid;
	/**
	 * 是否点赞 0 是,1不是
	 */
	
	public String ispraise;
	
	/**
	 * 头像
	 */
	public String userphoto;
	
	/**
	 * 点赞数
	 */
	public String praisetotalnum;
	/**
	 * 发布日期
	 */
	public String wishdate;
	/**
	 * 删除标记
	 */
	public String delflag;
	/**
	 * 愿望题目
	 */
	public String wishtitle;
	/**
	 * Lists every field in declaration order, so an unset field shows as the text null.
	 */
	@Override
	public String toString() {
		return "BuddhismCircle [videoduration=" + videoduration
				+ ", commenttotalnum=" + commenttotalnum + ", username="
				+ username + ", wishcontent=" + wishcontent + ", wishid="
				+ wishid + ", wishrestype=" + wishrestype + ", wishresurl="
				+ wishresurl + ", wishresphoto=" + wishresphoto + ", userid="
				+ userid + ", ispraise=" + ispraise + ", userphoto="
				+ userphoto + ", praisetotalnum=" + praisetotalnum
				+ ", wishdate=" + wishdate + ", delflag=" + delflag
				+ ", wishtitle=" + wishtitle + "]";
	}
	
	
}
