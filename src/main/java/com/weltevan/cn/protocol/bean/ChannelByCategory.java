/*
 * Response listing ChannelInfo entries plus a count string, which needs parsing before any numeric
 * use.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class ChannelByCategory extends ResponseResult {

    public Data datas;

    public static class Data {

         public String count;
        public List<ChannelInfo> lists;

    }

}
