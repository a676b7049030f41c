/*
 * Response whose datas holds liveList, a list of VideoInfo, and albumList, a list of Album, with
 * int counts liveCount and countNum.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoWorks extends ResponseResult{

    public Data datas;

    public static class Data implements Serializable {
        public int liveCount;
        public int countNum;  // 点播数量
        public ArrayList<VideoInfo> liveList; // 直播
        public ArrayList<Album> albumList; // 点播
    }
}
