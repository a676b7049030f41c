/*
 * Response whose payload is a list of FriendListBean rows.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class FriendListBeanResponse extends ResponseResult {

    public List<FriendListBean> datas;
}
