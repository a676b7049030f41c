/*
 * Response whose datas holds an int count and a replayLiveList of VideoInfo entries in a
 * Serializable static Data class.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoReplayMore extends ResponseResult {

    public  VideoReplayMore.Data datas;

    public static class Data implements Serializable{
        public int count;
        public ArrayList<VideoInfo> replayLiveList;
    }
}
