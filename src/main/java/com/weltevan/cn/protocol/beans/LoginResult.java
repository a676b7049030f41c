/*
 * Response type whose datas holds the logged-in account as UserInfo; userInfoChangToUser copies it
 * into a User.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class LoginResult extends ResponseResult {
	public UserInfo datas;

	public static class UserInfo {
		public String id;
		public String createDate;
		public String updateDate;
		public boolean isNewRecord;
		public String registrationId;
    	public String loginName;
		public String mobile;
		public String password;
		public String nickName;
		public String birthday;
		public String area;
		public String photo;
		public String sex;
		public String email;
		public String personalSign;
		public String inletSpaceUrl;
		public String weltevanId;
		public String loginFlag;
	    public String currentTotalAmount;
	    public String prevTotalAmount;
    	public String isMute;//是否禁言：＞0或1-禁言 ＝0-可语音发言
		
	}
	
	/**
	 * Reads only its argument, never this object's datas, and needs a non-null userInfo;
	 * updateDate, registrationId, inletSpaceUrl, loginFlag, prevTotalAmount and isNewRecord are
	 * not carried over.
	 */
	public User userInfoChangToUser(UserInfo userInfo) {
		User user = new User();
    	user.createDate = userInfo.createDate;
		user.userid = userInfo.id;
		user.userphoto = userInfo.photo;
		user.userloginname = userInfo.loginName;
		user.userphone = userInfo.mobile;
		// Keeps the text before the first space, so "X Y" becomes "X"; a value with no space is
		// kept whole, and a null one leaves userbirthday unassigned.
		if(userInfo.birthday!=null){
			user.userbirthday = userInfo.birthday.split(" ")[0];
		}
		user.useraddress = userInfo.area;
		user.usersex = userInfo.sex;
		user.userpersonalsign = userInfo.personalSign;
		user.email = userInfo.email;
		user.usernickname = userInfo.nickName;
		user.usercurrenttotalamount = userInfo.currentTotalAmount;
		user.password = userInfo.password;
		user.weltevanId = userInfo.weltevanId;
		user.isMute = userInfo.isMute;
		return user;
	}
}
