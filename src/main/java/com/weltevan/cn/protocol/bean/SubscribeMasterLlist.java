/*
 * Response whose datas holds a count, kept as a string, and lists, a list of ChannelInfo entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 直播预约频道列表
 */
public class SubscribeMasterLlist extends ResponseResult{

    public Data datas;

    public class Data{
        public String count;
        public ArrayList<ChannelInfo> lists;
    }

}
