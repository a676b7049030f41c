/*
 * Response whose datas payload is a list of ChannelInfo entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class SearchMoreChannel extends ResponseResult{

    public ArrayList<ChannelInfo> datas;

}
