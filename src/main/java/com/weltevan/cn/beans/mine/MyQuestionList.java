/*
 * Holds one page of questions: datas gives the total count, page size and page number as ints,
 * alongside that page's MyQuestion list.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 问答列表
 */
public class MyQuestionList extends ResponseResult{
	private static final long serialVersionUID = 1L;

	public Datas datas;
	public class Datas implements Serializable{
		private static final long serialVersionUID = 1L;
		public int totalcount;
		public int pagesize;
		public int pageno;
		public List<MyQuestion> list;
	}
	
}
