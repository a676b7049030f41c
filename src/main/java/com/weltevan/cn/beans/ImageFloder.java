package com.weltevan.cn.beans;

/**
 * A folder of gallery pictures: its path, the first picture in it and how many pictures it holds.
 */
public class ImageFloder {
	public String dir;
	public String firstImagePath;
	public int count;
}
