/*
 * Response whose datas bundles two VideoInfo entries, live and videoNew, with a ChannelInfo and an
 * Album. It also carries strings such as auth, historyId, chatController and messageServer, and an
 * int isNotLiveMute.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * 专辑激活、视频准备就绪
 */
public class VideoAndAlbumResponse extends ResponseResult{

    public Data datas;

    public class Data {
        public VideoInfo live;
        public String historyId;
        public String auth;
        public String title;
        public ChannelInfo channel;
        public int isNotLiveMute;
        public Album album;
        public String chatController;
        public String addNum;
        public String messageServer;
        public VideoInfo videoNew;

    }

}
