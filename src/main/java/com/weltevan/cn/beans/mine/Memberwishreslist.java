/*
 * Describes one media resource of a wish: its address, a type string and a Videovo with video
 * details.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

/**
 * 资源列表信息
 */
public class Memberwishreslist implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 资源地址
	 */
	public String imgname;
	/**
	 * 资源类型 0图片，1视频
	 */
	public String restype;
	
	public Videovo videovo;

	/**
	 * Nests Videovo.toString for the video part.
	 */
	@Override
	public String toString() {
		return "Memberwishreslist [imgname=" + imgname + ", restype=" + restype
				+ ", videovo=" + videovo + "]";
	}
	
}
