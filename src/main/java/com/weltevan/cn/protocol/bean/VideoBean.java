/*
 * Holds one video record: ids, URLs for the video and two images, name, summary, duration, sort
 * order and counts. Every field is a String except isNewRecord, a Boolean that stays null when
 * unset.
 */
package com.weltevan.cn.protocol.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {

    public Boolean isNewRecord;
    public String id;
    public String collectStatus;
    public String updateDate;
    public String sort;
    public String createDate;
    public String remarks;
    public String videoUrl;
    public String showId;
    public String groupId;
    public String imgUrl;
    public String imgUrl1;
    public String type;
    public String videoDuration;
    public String videoName;
    public String videoSummaryContent;
    public String onlineCount;
    public String playCount;
}
