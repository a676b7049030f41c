/*
 * Response whose datas carries a channel, a live VideoInfo, a replayLiveList of VideoInfo and a
 * replayLiveCount, all in a Serializable static Data class.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoReplay  extends ResponseResult {

    public Data datas;

    public static class Data implements Serializable{
        public ChannelInfo channel;
        public int replayLiveCount;
        public VideoInfo live;
        public ArrayList<VideoInfo> replayLiveList;
    }
}
