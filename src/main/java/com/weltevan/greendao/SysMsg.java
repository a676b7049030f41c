/*
 * Holds one SYS_MSG row for SysMsgDao: an id the database assigns, plus content, type, receive
 * time and read flag, all kept as strings exactly as stored.
 */
package com.weltevan.greendao;

/**
 * A system message from a push; isread is "1" while unread, "0" once opened.
 */
public class SysMsg {

    /**
     * Null until the message is inserted; SysMsgDao then sets it to the new SQLite row id.
     */
    private Long id;

    //消息内容
    private String content;

    //消息类型
    private String type;

    //收到时间，毫秒的字符串
    private String time;

    //"1"未读，"0"已读
    private String isread;

    public SysMsg() {
    }

    /**
     * Argument order matches the SYS_MSG column order, which SysMsgDao.readEntity relies on.
     */
    public SysMsg(Long id, String content, String type, String time, String isread) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
        this.isread = isread;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
