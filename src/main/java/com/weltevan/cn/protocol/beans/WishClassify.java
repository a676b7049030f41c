/*
 * Response describing one category with its id and parent id, plus the VideoList entries filed
 * under it.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**
 * 愿望视频点选
 *
 */
public class WishClassify extends ResponseResult {

    public String classifyid;
    public String parentid;
    public String classifyname;
    public List<VideoList> videolist;
}
