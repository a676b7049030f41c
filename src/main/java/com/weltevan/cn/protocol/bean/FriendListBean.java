/*
 * One friend-list row linking memberId to friendMemberId, with the friend's nickname, photo and
 * mobile.
 */
package com.weltevan.cn.protocol.bean;

import java.io.Serializable;

public class FriendListBean implements Serializable{

    public String id;
    public String memberId;
    public String friendMemberId;
    public String friendNickName;
    public String photo;
    public String mobile;
}
