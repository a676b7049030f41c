/*
 * Response whose payload is one FriendInfoBean rather than a list.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class FriendInfoResponse extends ResponseResult {

    public FriendInfoBean datas;

}
