/*
 * Response whose datas payload is a list of VideoInfo entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class HotVideoList extends ResponseResult{

    public ArrayList<VideoInfo> datas;

}
