/*
 * Response whose datas wraps videoList, a list of VideoInfo entries, in a static Data class.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 点播搜索
 */

public class SearchVideoList extends ResponseResult {

    public Data datas;

    public static class Data {
        public ArrayList<VideoInfo> videoList;
    }

}
