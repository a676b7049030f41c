/*
 * Response type whose datas pairs a ChannelInfo with one Herald record describing a report linked
 * to it.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.ChannelInfo;

import java.io.Serializable;

public class ArticleDetail extends ResponseResult {
    public Datas datas;

    public static class Datas implements Serializable {
        public ChannelInfo channelNew;
        public Herald herald;
    }

    /**
     * Herald keeps all of its dates and times as strings, so callers parse them themselves.
     */
    public static class Herald implements Serializable {
        public int isNoHerald; // 标识有无报道,0:有报道 1:无报道
        public String id; // 报道id,为空表示无报道
        public String masterId; // 大师id,为空表示无报道
        public String title; // 报道标题,为空表示无报道
        public String img; // 报道封面,为空表示无报道
        public String content; // 报道内容,为空表示无报道
        public String sort; // 排序号
        public String actType; // 报道内容类型,0:网页活动,1:文字,2:视频
        public String heraldBegin; // 制作报道的日期
        public String heraldEnd; // 报道文章截稿日期
        public String actStart; // 活动开始时间
        public String actEnd; // 活动截止时间
        /**
         * This is a primitive boolean, so it reads false when never set, while isNoHerald reads 0.
         */
        public boolean isNewRecord;

        public String updateDate;
        public String createDate;
        public String videoId;
        public String h5Url;
    }

}
