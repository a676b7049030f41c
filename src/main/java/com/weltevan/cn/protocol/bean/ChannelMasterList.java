package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class ChannelMasterList extends ResponseResult {

    /**
     * The payload is the list itself, with no wrapping object.
     */
    public ArrayList<ChannelInfo> datas;

}
