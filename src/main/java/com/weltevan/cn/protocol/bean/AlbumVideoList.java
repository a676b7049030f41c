/*
 * Response whose payload is a bare list of VideoInfo entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class AlbumVideoList extends ResponseResult {

    public ArrayList<VideoInfo> datas;

}
