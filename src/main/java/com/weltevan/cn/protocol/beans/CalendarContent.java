/*
 * Holds one calendar day; the four text fields start as empty strings, so they are never null
 * unless assigned null.
 */
package com.weltevan.cn.protocol.beans;

public class CalendarContent { //日历实体内容类：包含日期、日期对应的黄历
	public String id;
	public String date;
	public String huangli="";
	public String nongli="";
	public String zangli="";
	public String foli="";
	public Boolean isNewRecord;
}
