/*
 * Groups merit records under one date string; MeritBookList holds a list of these, and each one
 * holds that day's MeritBookDay entries.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 此bean是功德冗余的第一级，按日期分组，data中为当天的功德详情
 */
public class MeritBookAll implements Serializable{

	private static final long serialVersionUID = 1L;

	public String date;
	/**
	 * 功德详情
	 */
	public List<MeritBookDay> data;
	@Override
	public String toString() {
		return "MeritBookAll [date=" + date + ", data=" + data
				+ "]";
	}
	
}
