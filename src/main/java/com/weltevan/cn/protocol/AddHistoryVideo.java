package com.weltevan.cn.protocol;

/**
 * 上传历史数据
 */
public class AddHistoryVideo extends ResponseResult {

}
