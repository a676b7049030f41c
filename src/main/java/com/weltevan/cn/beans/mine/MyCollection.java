/*
 * One saved item from a collection group; callers read quotations or video according to
 * collectiontype, and collectionid identifies the saved record.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**
 * 我收藏的（内层数据对应bean）
 */
public class MyCollection implements Serializable{
	private static final long serialVersionUID = 1L;
	public Quotations quotations;
	public Video video;
	/**
	 * @1==>quotations
	 * @2==>video
	 */
	public String collectiontype;
	public String collectionid;
	@Override
	public String toString() {
		return "MyCollection [collectionid=" + collectionid
				+ ", collectiontype=" + collectiontype + ", quotations="
				+ quotations + ", video=" + video + "]";
	}
	
}
