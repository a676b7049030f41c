/*
 * Response type for viewing another user's wish list: datas carries the Otheruser profile, an
 * isfriend string and a list of Memberwishlist entries. Each wish holds Memberwishreslist
 * resources, and each resource has an image name, a restype string and a Videovo video block.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class FriendWishlist extends ResponseResult {
	public Header header;
	public String code;
	public String message;
	public Datas datas;
	
	public class Header implements Serializable{
		public String customerId;
		public String uid;
	}
	
	public class Datas implements Serializable{
		public Otheruser otheruser;
		public List<Memberwishlist> memberwishlist;
		public String isfriend; 
		
		/**
		 * Every profile value, including the current total amount, is kept as a string.
		 */
		public class Otheruser implements Serializable{
			public String userid;
			public String usernickname;
			public String userloginname;
			public String userpersonalsign;
			public String useraddress;
			public String userbirthday;
			public String userphone;
			public String usersex;
			public String userphoto;
			public String usertype;
			public String userspaceimg;
			public String password;
			public String usercurrenttotalamount;
		}
		
		public class Memberwishlist implements Serializable{
			public String wishid;
			public String wishpublish;
			public String wishcontent;
			public String usernickname;
			public List<Memberwishreslist> memberwishreslist;		
	
			/**
			 * None of these nested classes is static, so building a Videovo directly needs a chain
			 * of FriendWishlist, Datas, Memberwishlist and Memberwishreslist instances.
			 */
			public class Memberwishreslist implements Serializable{
				public String imgname;
				public String restype;
				public Videovo videovo;
				public class Videovo implements Serializable{
					public String videocollstatus;
					public String videoid;
					public String videoname;
					public String videoduration;
					public String videoimg;
					public String videotype;
					public String videosummarycontent;
					public String videourl;
					}
				}
		 	}
	}
}
