/*
 * Response holding one album, albums of the same class, and that album's video list, with an
 * integer video total sent separately from the list.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumDetail extends ResponseResult {
    public Data datas;

    public static class Data implements Serializable{
        //专辑信息
        public Album album;
        //同类专辑
        public ArrayList<Album> albumByClass;
        //专辑视频信息
        public ArrayList<VideoInfo> videoList;
        public int videoSum;

    }
}
