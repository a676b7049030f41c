/*
 * Describes one followed master: id, signature, space url, name, photo, background and synopsis as
 * strings, plus the two int counts masterwish and mastertotalattentionnum. Unlike most beans here
 * these counts are ints, so they stay 0 when never set.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**
 * 我的关注列表
 * 
 */
public class MyAttention implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 法师ID
	 */
	public String masterid;
	/**
	 * 法师个性签名
	 */
	public String mastersignature;
	/**
	 * 法师空间URL地址
	 */
	public String masterinletspaceurl;
	/**
	 * 法号
	 */
	public String masterfahao;
	/**
	 * 法师头像url
	 */
	public String masterphoto;
	public String masterblackground;
	/**
	 * 该法师的发布愿望数
	 */
	public int masterwish;
	/**
	 * 法师简介
	 */
	public String mastersynopsis;
	public int mastertotalattentionnum;

	/**
	 * Prints all nine fields on one line.
	 */
	@Override
	public String toString() {
		return "MyAttention [masterid=" + masterid + ", mastersignature="
				+ mastersignature + ", masterinletspaceurl="
				+ masterinletspaceurl + ", masterfahao=" + masterfahao
				+ ", masterphoto=" + masterphoto + ", masterblackground="
				+ masterblackground + ", masterwish=" + masterwish
				+ ", mastersynopsis=" + mastersynopsis
				+ ", mastertotalattentionnum=" + mastertotalattentionnum + "]";
	}
	
}
