/*
 * Response whose datas payload is a list of FriendNetBean posts.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class FriendNetListResponse extends ResponseResult {


    public List<FriendNetBean> datas;
}
