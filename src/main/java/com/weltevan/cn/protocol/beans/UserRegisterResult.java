/*
 * Response whose datas carries a user profile with the same field names as User up to
 * userpersonalsign. Unlike User, these fields stay null until set rather than defaulting to empty
 * strings.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class UserRegisterResult extends ResponseResult {

	public UserInfo datas;

	public static class UserInfo {
		public String userid;
		public String usersex;
		public String userphoto;
		public String userspaceimg;
		public String password;
		public String userbirthday;
		public String userphone;
		public String userloginname;
		public String usercurrenttotalamount;
		public String useraddress;
		public String usertype;
		public String usernickname;
		public String userpersonalsign;
	}
}
