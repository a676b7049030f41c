/*
 * Carries the version-check result: an isnew flag and a url, both strings, printed together by
 * toString.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

public class VersionCheck implements Serializable{
	private static final long serialVersionUID = 1L;
	public String isnew;
	public String getversionurl;
	@Override
	public String toString() {
		return "VersionCheck [isnew=" + isnew + ", getversionurl="
				+ getversionurl + "]";
	}
	
}
