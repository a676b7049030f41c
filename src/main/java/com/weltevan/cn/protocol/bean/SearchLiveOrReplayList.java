/*
 * Response whose datas wraps liveList, a list of VideoInfo entries, inside a Serializable static
 * Data class.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchLiveOrReplayList extends ResponseResult {

    public Data datas;

    public static class Data implements Serializable{
        public ArrayList<VideoInfo> liveList;
    }

}
