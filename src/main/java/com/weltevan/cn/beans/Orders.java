/*
 * Response carrying two order counts, confirmed and cancelled, filled in by the constructor.
 */
package com.weltevan.cn.beans;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * 返回订单状态数量
 * 
 */
public class Orders extends ResponseResult{
	public int queren;// 订单已确认
	public int quxiao;// 已取消

	public Orders(int queren, int quxiao) {
		this.queren = queren;
		this.quxiao = quxiao;
	}
}
