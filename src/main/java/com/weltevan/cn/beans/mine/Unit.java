/*
 * Describes one unit listed in a Video, with id, new-record flag, name, portrait and space url.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**
 * 
 * 单位信息
 */
public class Unit implements  Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public Boolean isNewRecord;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 头像
	 */
	public String headPortrait;
	public String inletSpaceUrl;
}
