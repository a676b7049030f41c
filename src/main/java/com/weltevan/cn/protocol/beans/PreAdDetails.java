/*
 * Response whose datas holds a list of LivePreForeshow entries, each describing one broadcast with
 * its stream URLs, counts, flags and times. Datas and each entry are static nested Serializable
 * classes, so a list can be written out and passed on without the outer response.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class PreAdDetails extends ResponseResult {

    public Datas datas;

    public static class Datas implements Serializable {
        public ArrayList<LivePreForeshow> lives;
    }

    public static class LivePreForeshow implements Serializable {
        public String id;
        public String liveMstid;
        public String liveMstname;
        public String userCount;
        public String imgUrl;
        public int isNotHerald;
        public String videoName;
        public String heraldId;
        public String liveUrl;
        public String passwd;
        public String serverId;
        /**
         * starttime and endtime are longs while most counts are strings, so times compare
         * numerically but counts must be parsed before any arithmetic.
         */
        public long starttime;
        public long endtime;
        public String isLock;
        public String praisedCount;
        public String type;
        public String tag;
        public String sharedCount;//分享数
        public String playCount;//播放数
        public int cliType;
        public String onlineCount;//直播的在线人数
        public String isInteractive;
        public String videoDuration;
        public String redu;
        public boolean isNewRecord;
        public String roomId;
        public String sort;
        public String createDate;
        public String operSort;

        public int popularity;
        public String updateDate;
        public String auditflag;
        public int cdn, fubi;
        public String pushUrl;
        public String whRatio;
    }
}
