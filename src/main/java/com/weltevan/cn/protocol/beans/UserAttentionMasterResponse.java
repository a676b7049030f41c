/*
 * Response whose datas is a list of UserAttentionMaster records.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**
 * 用户关注的大师
 *
 */
public class UserAttentionMasterResponse extends ResponseResult {

    public List<UserAttentionMaster> datas;
}
