/*
 * One merit entry inside a MeritBookAll day group, with item name, merit value as a string and a
 * target string.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**此bean是功德冗余的第二级
 */
public class MeritBookDay implements Serializable{
	private static final long serialVersionUID = 1L;
	public String goodsname;
	/**
	 * 功德值
	 */
	public String goodsnum;
	
	public String target;
	/**
	 * Prints under the label MeritBook rather than the class name.
	 */
	@Override
	public String toString() {
		return "MeritBook [goodsname=" + goodsname + ", goodsnum=" + goodsnum
				+ ", target=" + target + "]";
	}
	
}
