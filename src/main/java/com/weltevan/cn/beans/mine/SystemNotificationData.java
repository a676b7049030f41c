package com.weltevan.cn.beans.mine;

/**
 * 通知系统
 *
 */
public class SystemNotificationData {
}
