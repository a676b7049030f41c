/*
 * Plain record for one master listed in a Video, with sort order, name, photo, space url and
 * follow flag.
 */
package com.weltevan.cn.beans.mine;

public class Master {
	public String id;
	public Boolean isNewRecord;
	public int sort;
	/**
	 * 法号
	 */
	public String masterFahao;
	/**
	 * 头像
	 */
	public String masterPhoto;
	public String inletSpaceUrl;
	/**
	 * 关注标记
	 */
	public String masterAttentionFlag;
}
