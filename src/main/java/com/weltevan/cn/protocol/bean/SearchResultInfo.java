/*
 * Response whose datas gathers search results by kind: two ChannelInfo lists, one Album list, and
 * three VideoInfo lists named liveList, videoList and playBackList.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class SearchResultInfo extends ResponseResult{

    public Data datas;

    public class Data {
        public ArrayList<ChannelInfo> channelList;
        public ArrayList<ChannelInfo> channelTwoList;
        public ArrayList<Album> albumList;
        public ArrayList<VideoInfo> liveList;
        public ArrayList<VideoInfo> videoList;
        public ArrayList<VideoInfo> playBackList;
    }

}
