/*
 * Serializable record for one interaction entry, exposed as a PushMessage.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

public class DemandInteraction implements PushMessage,Serializable{
    public String name;
    public String date;
    //是否是日历，否则是本人提问
    public boolean isOther;
   	//默认职位+昵称
   	public String context;	
   	public String photo;
   	public String nickName;
   	public String loginName;
   	public String memberid;
	/**
	 * Always returns 0, whatever isOther or any other field holds.
	 */
	@Override
	public int getType() {
		return 0;
	}
   	
}
