package com.weltevan.cn.protocol;

/**
 * 禁言
 */
public class ForbidSendMessage extends ResponseResult {
}
