/*
 * Response whose datas pairs one live VideoInfo and its Channel with a replayLiveList of
 * VideoInfo, a replayLiveCount, a title and a historyId.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class ReplayLiveVideo extends ResponseResult {

    public Data datas;

    public class Data{
        public int replayLiveCount;
        public String title;
        public String historyId;
        public ChannelInfo Channel;
        public VideoInfo live;
        public ArrayList<VideoInfo> replayLiveList;
    }
}
