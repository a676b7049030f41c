/*
 * Serializable friend profile: a nested FriendInfo with account and profile fields, plus an image
 * name and an isFriend string.
 */
package com.weltevan.cn.protocol.bean;

import java.io.Serializable;

public class FriendInfoBean implements Serializable{

    public FriendInfo memberUserNew;
    public String imgName;
    public String isFriend;


    public static class FriendInfo implements Serializable{
        /**
         * The only int field; the rest, including sex and createDate, are strings.
         */
        public int friend_state;

        public String id;
        public String isNewRecord;
        public String remarks;
        public String weltevanId;
        public String mobile;
        public String nickName;
        public String sex;
        public String personalSign;
        public String photo;
        public String area;
        public String loginFlag;
        public String loginName;
        public String createDate;


    }
}
