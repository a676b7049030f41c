/*
 * Response giving one newest video, live and album lists, and integer totals sent alongside the
 * lists rather than derived from them.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class CategoryAblumsList extends ResponseResult{
    public Data datas;

    public static class Data{
        public VideoInfo videoNew;
        public ArrayList<VideoInfo> liveList;
        public ArrayList<Album> albumList;
        public int liveCount;
        public int countNum;
    }
}
