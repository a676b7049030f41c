/*
 * Describes one live or on-demand video with its URLs, timing, counts and channel fields. It has
 * two methods that format videoDuration, treated as whole seconds, into display strings.
 */
package com.weltevan.cn.protocol.bean;

import java.io.Serializable;
import java.util.Date;

public class VideoInfo implements Serializable {
    public String id;
    public String heraldId;
    public Date starttime;//开始时间
    public Date endtime;//结束时间
    public String liveUrl;//播放地址
    public String vodUrl;//点播地址
    public String roomId;
    public String showContent;//节目预告
    public String albumName;//专辑名称
    public String mastId;
    public String masterName;//主播名字
    public String imgUrl;//封面地址
    public String imgUrl1;
    public String onlineCount;//粉丝在线
    public String playCount;//播放数量
    public String videoName;//视频标题
    public String videoUrl;
    public String videoSummaryContent;
    public long videoDuration;
    public String praisedCount;//被点赞数量
    public String auditflag;
    public String videoTitle;
    public String masterImg;
    public String passwd;
    public int time;//专辑第几集
    public int episodes;
    public String redu;
    public String tag;
    public String whRatio;
    public String attentionStatus;//频道关注状态
    public String collectStatus;//视频是否喜欢
    public String sharedCount;//分享数量
    public String noticeType;//节目类型
    public String userCount;//观看直播人数
    public String isInteractive;//是否互动
    public String createDate;
    public String fubi;
    public String operSort;
    public String showTitle;//直播间标题
    public int popularity;//人气指数
    public String liveMstname;//频道名字
    public String liveMstid;//频道id
    public String sort;
    public String type;
    public String updateDate;
    public String isLock;
    public boolean isNewRecord;

    /**
     * These start at -1 instead of the int default of 0.
     */
    public int videoInitPosition = -1;
    public int downloadStatus = -1;//默认小于0

    public String calculateTimeStr() {
        String timeStr = "";
        // Splits the seconds into hours, minutes and seconds with no zero padding: 3725 gives 1, 2
        // and 5, so "1:2:5"; 65 gives "1:5".
        int hour = (int) (videoDuration / 3600);
        int minute = (int) ((videoDuration - hour * 3600) / 60);
        int second = (int) (videoDuration - (hour * 3600) - (minute * 60));

        if (hour > 0) {
            timeStr = hour + ":" + minute + ":" + second;
        } else if (minute > 0) {
            timeStr = minute + ":" + second;
        } else {
            // Below one minute the text gets a "00:" prefix: 42 gives "00:42" and 7 gives "00:7".
            timeStr = "00:" + String.valueOf(second);
        }
        return timeStr;
    }

    public String calculateTimeStr2() {
        String timeStr = "";
        // The cast applies to videoDuration before the division, and there is no hour part, so
        // 3725 gives "62'5" and 42 gives "00'42".
        int minute = (int) videoDuration / 60;
        int second = (int) (videoDuration - (minute * 60));

        if (minute > 0) {
            timeStr = minute + "'" + second;
        } else {
            timeStr = "00'" + String.valueOf(second);
        }
        return timeStr;
    }
}
