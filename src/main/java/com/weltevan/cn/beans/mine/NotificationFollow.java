package com.weltevan.cn.beans.mine;

/**
 * 通知关注
 *
 */
public class NotificationFollow {
}
