package com.weltevan.cn.beans;

import java.io.Serializable;

/**
 * Where a tapped thumbnail sits on the screen (below the status bar) and its size, in pixels, so
 * the picture viewer can grow out of it.
 */
public class ImageBDInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public float x;
	public float y;
	public float width;
	public float height;
}
