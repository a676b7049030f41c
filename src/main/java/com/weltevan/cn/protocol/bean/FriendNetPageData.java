/*
 * Holds the profile fields one page needs. It is filled from either a User or a FriendInfoBean,
 * and pageType records which of the two converters ran last.
 */
package com.weltevan.cn.protocol.bean;

import android.text.TextUtils;

import com.weltevan.cn.protocol.beans.User;

import java.io.Serializable;

public class FriendNetPageData implements Serializable {
    public String userid;
    public String name;
    public String photo;
    public String weltevanId;
    public String signature;
    public boolean isEntry;
    public int pageType;
    public void convertFromUser(User user){
        userid = user.userid;
        // Falls back to the login name when the nickname is null or empty. For example, nickname
        // "" and login name "abc" give "abc".
        name = TextUtils.isEmpty(user.usernickname) ? user.userloginname : user.usernickname;
        photo = user.userphoto;
        weltevanId = user.weltevanId;
        signature = user.userpersonalsign;
        pageType = 30001;
    }
    /**
     * signature and isEntry are not set here, so they keep whatever value they had before.
     */
    public void convertFromFriendInfoBean(FriendInfoBean bean){
        userid = bean.memberUserNew.id;
        name = TextUtils.isEmpty(bean.memberUserNew.nickName) ? bean.memberUserNew.loginName : bean.memberUserNew.nickName;
        photo = bean.memberUserNew.photo;
        weltevanId = bean.memberUserNew.weltevanId;
        pageType = 30002;
    }
}
