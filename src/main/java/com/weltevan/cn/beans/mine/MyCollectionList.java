/*
 * Holds saved items grouped by date: datas is a list of Datas, each pairing a date string with
 * that day's MyCollection items.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 我收藏的（外层数据对应bean）
 */
public class MyCollectionList extends ResponseResult{
	private static final long serialVersionUID = 1L;

	public class Datas implements Serializable{
		private static final long serialVersionUID = 1L;
		public String date;
		public List<MyCollection> data;
	}
	
	public List<Datas> datas;
}
