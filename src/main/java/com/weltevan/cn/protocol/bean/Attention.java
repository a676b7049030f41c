/*
 * Response carrying a channel's attention status string and that channel's ID under datas.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class Attention extends ResponseResult {

    public AttentionMaster datas;

    public static class AttentionMaster {

        public String attentionStatus;
        public String channelId;

    }
}
