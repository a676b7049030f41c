/*
 * Describes one comment in a comment list, with its author's name, photo and phone, the wish it
 * belongs to, its date and an int delete flag.
 */
package com.weltevan.cn.beans.discover;

import java.io.Serializable;

/**
 * @description 评论对应bean
 */
public class Commentlist implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * id
	 */
	public String id;
	/**
	 * 评论用户姓名
	 */
	public String commentusername;
	/**
	 * 评论用户头像
	 */
	public String commentuserphoto;
	/**
	 * 评论用户手机号
	 */
	public String commentuserphone;
	/**
	 * 愿望ID
	 */
	public String wishid;
	/**
	 * 发表的日期
	 */
	public String commentdatetime;
	/**
	 * 用户id
	 */
	public String userid;
	/**
	 * 删除标记
	 */
	public int delflag;
	/**
	 * Prints all nine fields, including commentuserphone, which CommentSubmitList.Datas does not
	 * carry.
	 */
	@Override
	public String toString() {
		return "Commentlist [content=" + content + ", id=" + id
				+ ", commentusername=" + commentusername
				+ ", commentuserphoto=" + commentuserphoto
				+ ", commentuserphone=" + commentuserphone + ", wishid="
				+ wishid + ", commentdatetime=" + commentdatetime + ", userid="
				+ userid + ", delflag=" + delflag + "]";
	}
	
}
