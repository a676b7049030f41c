/*
 * Response whose datas groups several lists: ChannelInfo entries in hotChannel, Album entries in
 * albumBoutiques and hotAlbums, and VideoInfo entries in hotVideo, playingVideo and
 * recommVideoToday.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class HomeRecommendResponse extends ResponseResult{

    public Data datas;

    public static class Data {
        public ArrayList<ChannelInfo> hotChannel;
        public ArrayList<Album> albumBoutiques;
        public ArrayList<Album> hotAlbums;
        public ArrayList<VideoInfo> hotVideo;
        public ArrayList<VideoInfo> playingVideo;
        public ArrayList<VideoInfo> recommVideoToday;

    }

}
