/*
 * Holds the reply to submitting a comment, whose datas echoes the stored comment with its author,
 * target wish and timestamp.
 */
package com.weltevan.cn.beans.discover;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

/**
 * 评论提交 bean
 */
public class CommentSubmitList extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public Datas datas;
	/**
	 * Datas is an inner, non-static class, so building one by hand needs an enclosing
	 * CommentSubmitList instance.
	 */
	public class Datas implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 内容
		 */
		public String content;
		/**
		 * 评论用户名
		 */
		public String commentusername;
		/**
		 * 用户ID
		 */
		public String userid;
		/**
		 * 愿望ID
		 */
		public String wishid;
		/**
		 * 评论用户头像
		 */
		public String commentuserphoto;
		
		/**
		 * 删除标记
		 */
		public int delflag;
		/**
		 * 发表评论日期
		 */
		public String commentdatetime;
	}
}
