/*
 * Response type whose datas wraps a list of Detail contacts, with the customer id kept in a nested
 * Header.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class FriendPhonelist extends ResponseResult {
	public String code;
	public String message;
	public Datas datas;
	public Header header;
    public class Header {
         public String customerId;
     } 
    
   public class Datas {
	public List<Detail> detail;   
}

}
