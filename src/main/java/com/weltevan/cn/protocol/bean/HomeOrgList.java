/*
 * Response whose datas holds two ChannelInfo lists, channelList and channelTwoList, plus an int
 * countNum that is 0 unless set.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class HomeOrgList extends ResponseResult{

    public Data datas;

    public static class Data {
        public ArrayList<ChannelInfo> channelList;
        public ArrayList<ChannelInfo> channelTwoList;
        public int countNum;
    }

}
