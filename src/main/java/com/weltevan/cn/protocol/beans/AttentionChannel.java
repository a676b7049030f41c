/*
 * Response type whose datas holds a list of ChannelInfo in userList and an int count.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.ChannelInfo;

import java.util.List;

public class AttentionChannel extends ResponseResult {

    public Data datas;

    public class Data {

        public List<ChannelInfo> userList;
        public int count;

    }
}
