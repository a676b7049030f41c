/*
 * Holds the reply to a profile edit; its datas wraps a single User object from the protocol
 * package.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.beans.User;

import java.io.Serializable;

/**
 * @description 修改资料回传数据 bean
 */
public class ChangeInfo extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public Datas datas;
	public class Datas implements Serializable {
		private static final long serialVersionUID = 1L;
		public User user;
	}
}
