package com.weltevan.cn.protocol.beans;

public interface PushMessage {

    /**
     * Interface constants are implicitly public, static and final; getType returns one of these
     * three.
     */
    static final int INTERACTION_MESSAGE = 0;// 0:弹幕消息

    static final int SYSTEM_MESSAGE = 1;// 赠送礼物=1
    static final int QUESTION = 2;// 提问=2

    /**
     * 获取消息类型
     *
     * @return INTERACTION_MESSAGE:弹幕消息 SYSTEM_MESSAGE:赠送礼物 QUESTION:提问=2
     */
    int getType();
}
