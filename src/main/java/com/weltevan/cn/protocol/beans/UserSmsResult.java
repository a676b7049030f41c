/*
 * Response whose datas is a bare string, plus a header holding the customer id.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class UserSmsResult extends ResponseResult {

	public String datas;
	public UserHeader header;

	public static class UserHeader {
		public String customerId;
	}

}
