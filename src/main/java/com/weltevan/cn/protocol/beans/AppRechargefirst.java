/*
 * Response type for a first recharge step: the header carries a customer id, and datas carries
 * out_trade_no and grossAmount as strings.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

public class AppRechargefirst extends ResponseResult{
	public Header header;
	public Datas datas;
	public String code;
	public String message;
	
	public class Header implements Serializable {
		public String customerId;
	}
	
	public class Datas implements Serializable{
		public String out_trade_no;
		public String grossAmount;
	}
	
}
