package com.weltevan.cn.protocol.beans;

/**
 * 视频
 */
public class Video {
    public String id;// 视频ID
    public String type;// 视频类型
    public String videoClass;// 视频类别
    public String name;// 视频名称
    public String duration;// 视频时长
    public String summaryContent;// 概要内容
    public String collStatus;// 收藏状态
    public String imgUrl;// 视频封面
    public String videoUrl;// 视频链接
    public String sort;

    public String playCount;
    /**
     * Defaults to 0 when not set; playCount is text.
     */
    public int weight;
}
