/*
 * Push message for a gift event: getType always returns SYSTEM_MESSAGE. It carries the sender's
 * name and photo, the gift's name, image and count, login details, a date and an isSelf flag.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

/**
 * 系统消息
 *
 *         SYSTEM_MESSAGE=1, 赠送礼物=1
 */
public class SystemMessage implements PushMessage, Serializable {
    public String name;// 用户名字
    public String photo;// 用户头像
    public String goodname;// 礼物名字
    public String goodImg;// 礼物图片
    public String goodnum;
    public boolean isSelf;

    public String loginname;
    public String memberid;
    public String nickname;

    public String date;

    @Override
    public int getType() {
        return SYSTEM_MESSAGE;
    }

}
