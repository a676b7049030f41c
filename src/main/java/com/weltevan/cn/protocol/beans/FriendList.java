/*
 * Response type whose datas lists UserFriendList entries, each with a friend's ids, names, photo,
 * phone and friendnamefirst string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class FriendList extends ResponseResult {
  public List<UserFriendList> datas;

  public static class UserFriendList {
	  public String id;
	  public String friendid;
	  public String friendname;
	  public String firendusername;
	  public String friendphoto;
	  public String friendnamefirst;
	  public String friendphone;
  }
}
