package com.weltevan.cn.beans.mine;

/**
 * 省份: one row of the region picker, read from the cities.xml asset.
 */
public class Province {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
