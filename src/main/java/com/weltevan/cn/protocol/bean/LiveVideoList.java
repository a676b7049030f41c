/*
 * Response whose datas sorts VideoInfo entries into three lists: onPlayLiveVideo, noticeLiveVideo
 * and replayLiveVideo. The response and Data are both Serializable.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveVideoList extends ResponseResult implements Serializable {

    public Data datas;

    public static class Data implements Serializable {
        public ArrayList<VideoInfo> onPlayLiveVideo;
        public ArrayList<VideoInfo> noticeLiveVideo;
        public ArrayList<VideoInfo> replayLiveVideo;

    }
}
