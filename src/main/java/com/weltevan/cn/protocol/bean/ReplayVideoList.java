/*
 * Response whose datas holds a replayLiveList of VideoInfo entries and an int replayLiveCount.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class ReplayVideoList extends ResponseResult {

    public Data datas;

    public class Data{
        public int replayLiveCount;
        public ArrayList<VideoInfo> replayLiveList;
    }
}
