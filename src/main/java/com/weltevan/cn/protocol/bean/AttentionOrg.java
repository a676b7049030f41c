/*
 * Response whose payload is a single result string, unlike Attention's status-and-channel payload.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class AttentionOrg extends ResponseResult {


    public AttentionMaster datas;

    public static class AttentionMaster {
        public String result;
    }
}
