/*
 * Response type whose datas is one ChannelInfo record.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.ChannelInfo;

public class GetChannelInfo extends ResponseResult {
    public ChannelInfo datas;
}
