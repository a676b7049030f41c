/*
 * Response whose datas payload is a plain list of VideoInfo entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 自定义点播直播列表
 */
public class UserDefinedVideoList extends ResponseResult{

    public ArrayList<VideoInfo> datas;

}
