/*
 * Response type whose datas holds one master's id, signature, fahao, content, photo and background
 * as strings, with the customer id in Header.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class MasterInfo extends ResponseResult {
 public String code;
 public String message;
 public Header header;
 public Datas datas;
 
 public class Header{
  public String customerId;
 }
 
 public class Datas{
	 public String masterid;
	 public String mastersignature;
	 public String masterfahao;
	 public String mastercontent;
	 public String masterphoto;
	 public String masterblackground;
	
	/**
	 * Prints the six Datas fields in declaration order; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "Datas [masterid=" + masterid + ", mastersignature="
				+ mastersignature + ", masterfahao=" + masterfahao
				+ ", mastercontent=" + mastercontent + ", masterphoto="
				+ masterphoto + ", masterblackground=" + masterblackground
				+ "]";
	}
	 
 }
}
