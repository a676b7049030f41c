/*
 * Describes one saved quotation, as referenced from MyCollection: its text, image url, master
 * name, publish date and id, all strings. toString prints all five fields.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;

public class Quotations implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content;
	public String quotationimgurl;
	public String masterfahao;
	public String publishdate;
	public String quotationid;
	@Override
	public String toString() {
		return "Quotations [content=" + content + ", quotationimgurl="
				+ quotationimgurl + ", masterfahao=" + masterfahao
				+ ", publishdate=" + publishdate + ", quotationid="
				+ quotationid + "]";
	}
	
}
