/*
 * Response type whose datas, a serializable static Datas, holds a list of ChannelInfo in lists
 * plus an int count.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.ChannelInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelMore extends ResponseResult{
    public Datas datas;
    public static class Datas implements Serializable{
        public ArrayList<ChannelInfo> lists;
        public int count;
    }
}
