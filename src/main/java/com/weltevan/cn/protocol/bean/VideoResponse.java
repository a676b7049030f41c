/*
 * Response whose datas payload is a single VideoInfo.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class VideoResponse extends ResponseResult{

    public VideoInfo datas;

}
