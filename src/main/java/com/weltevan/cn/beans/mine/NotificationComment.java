package com.weltevan.cn.beans.mine;

/**
 * 通知评论
 *
 */
public class NotificationComment {
}
