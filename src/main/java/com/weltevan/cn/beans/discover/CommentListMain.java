/*
 * Holds a comment-list reply: datas carries the total comment count as an int and the list of
 * Commentlist entries.
 */
package com.weltevan.cn.beans.discover;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 初始化评论列表 bean
 */
public class CommentListMain extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public Datas datas;
	public class Datas implements Serializable{
		private static final long serialVersionUID = 1L;
		public int commenttotalnum;
		public List<Commentlist> commentlist;
	}

}
