/*
 * Serializable description of one channel or presenter, covering identity, live status, counters,
 * profile text, location, tags, audit state and organization links.
 */
package com.weltevan.cn.protocol.bean;

import java.io.Serializable;
import java.util.Date;

public class ChannelInfo implements Serializable{

    public String custClass;
    /**
     * Play and online counts are strings here, while human, liveNum, videosnum and fansNum below
     * are ints.
     */
    public String playCount;
    public String img;
    public String optionType;
    public String isLive;
    public String roomId;
    public String onlineCount;
    public String id;
    public String signature;
    public String mechanismName;
    public String masterSynopsis;
    /**
     * 1	国家高校	高校
     2	国家栏目	非高校
     3	地方台	非高校
     4	地方栏目	非高校
     5	蒲公英	高校
     6	校际双彩	高校
     7	高校官方	高校
     8	公益	非高校
     9	社团主播	高校
     10	校际达人	非高校
     11	IPTV	非高校
     */
    public String mstType;
    public String masterName;
    public String showTitle;
    public String showContent;
    public String province;
    public String city;
    public String remarks;
    public int human;
    public int liveNum;
    public int videosnum;


    public String sort;
    /**
     * Dates are typed as Date here, unlike the string timestamps in Album.
     */
    public Date createDate;
    public String certificationStatus;

    public String isResultAttention;

    public int fansNum;

    public Date updateDate;
    public int sex;
    /**
     * Three separate tag slots rather than a list.
     */
    public String tag3;
    public String tag2;
    public String tag1;
    public String weibo;
    public String sysUserId;

    public String auditflag;
    public String liveShareContent;
    public String orgId;
    public boolean isNewRecord;
}
