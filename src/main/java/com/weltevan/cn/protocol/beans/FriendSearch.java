/*
 * Response type whose datas is a list of matched members, each with id, phone, names, photo and an
 * isFriend string; header here is a plain string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class FriendSearch extends ResponseResult {
	public String header;
	public String code;
	public String message;
	public List<Datas> datas;
	public class Datas implements Serializable {
		public String memberId;
		public String phone;
		public String name;
		public String nickName;
		public String photo;
		public String isFriend;
	}
}
