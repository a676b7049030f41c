/*
 * Holds one comment as public strings: wishid, the poster's user id, photo, name, text and time.
 * toString prints every field on one line.
 */
package com.weltevan.cn.beans.discover;

import java.io.Serializable;

/**
 * 评论属性
 *
 */
public class CommentSubmit implements Serializable {
	/**
	 * Fixed version number for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	public String wishid;// 见证ID
	public String userid;// 发表人id
	public String commentuserphoto;
	public String commentusername;
	public String content;// 评论内容
	public String commentdatetime;

	@Override
	public String toString() {
		return "CommentSubmit [wishid=" + wishid + ", userid=" + userid + ", commentuserphoto=" + commentuserphoto + ", commentusername=" + commentusername + ", content=" + content + ", commentdatetime=" + commentdatetime + "]";
	}
}
