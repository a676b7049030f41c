/*
 * Describes one carousel image by its url and its float width and height; toString prints all
 * three for logging.
 */
package com.weltevan.cn.beans;

import java.io.Serializable;

/**
 * @description	首页轮播图资讯类
 */
public class ImageInfo implements Serializable{
	public String url;
	public float width;
	public float height;
	@Override
	public String toString() {
		return "ImageInfo{" +
				"url='" + url + '\'' +
				", width=" + width +
				", height=" + height +
				'}';
	}
}
