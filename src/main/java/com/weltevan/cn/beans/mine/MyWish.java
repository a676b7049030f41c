/*
 * One post in the user's trends list: the wish text, publisher nickname, id, publish time and its
 * list of Memberwishreslist media resources.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 我的动态列表子项目Bean类
 */

public class MyWish implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 愿望内容
	 */
	public String wishcontent;
	/**
	 * 愿望发布的人
	 */
	public String usernickname;
	/**
	 * 愿望ID(一条小愿)
	 */
	public String wishid;
	/**
	 * 愿望发布时间
	 */
	public String wishpublish;
	/**
	 * 资源列表
	 */
	public List<Memberwishreslist> memberwishreslist;
	
	/**
	 * Prints under the label Mywish; the resource list expands through the Memberwishreslist and
	 * Videovo toString methods.
	 */
	@Override
	public String toString() {
		return "Mywish [wishcontent=" + wishcontent + ", usernickname="
				+ usernickname + ", wishid=" + wishid + ", wishpublish="
				+ wishpublish + ", memberwishreslist=" + memberwishreslist
				+ "]";
	}
	
	
}
