/*
 * Wraps one feed reply as a ResponseResult whose datas list holds BuddhismCircle posts.
 */
package com.weltevan.cn.beans.discover;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**
 * @description 佛缘圈 bean
 */
public class BuddhismCircleList extends ResponseResult{

	private static final long serialVersionUID = 1L;
	
	public List<BuddhismCircle> datas;

	/**
	 * Prints each element through BuddhismCircle.toString.
	 */
	@Override
	public String toString() {
		return "BuddhismCircleList [datas=" + datas + "]";
	}

	

}
