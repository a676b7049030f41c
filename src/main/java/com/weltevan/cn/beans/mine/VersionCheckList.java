/*
 * Wraps a version-check reply: datas is an inner Datas holding one VersionCheck with its isnew
 * flag and url.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

/**
 * 版本 bean类
 */

public class VersionCheckList extends ResponseResult{
	private static final long serialVersionUID = 1L;
	
	public Datas datas;
	public class Datas implements Serializable{
		private static final long serialVersionUID = 1L;
		public VersionCheck versioncheck;
	}
	
}
