/*
 * Response type whose datas lists CalendarDetail entries, each wrapping one CalendarContent with
 * its month and year as strings.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CalendarResponse extends ResponseResult{
	 public List<CalendarDetail> datas;
	 public class CalendarDetail implements Serializable{
		 public CalendarContent calendar;
		 public String month;
		 public String year;
		 public Boolean isNewRecord;
	 }
}
