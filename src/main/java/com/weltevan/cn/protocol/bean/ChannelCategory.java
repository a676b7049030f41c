/*
 * Response listing channel hosts for one classify ID, with page size and page number echoed back
 * as strings.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class ChannelCategory extends ResponseResult {

    public Channel datas;

    /**
     * Non-static, so each Channel instance needs an enclosing ChannelCategory.
     */
    public class Channel {

        public ArrayList<ChannelHost> channellist;
        public String classifyid;
        public String pagesize;
        public String pageno;
    }

    public static class ChannelHost {
        public String isattend;
        public String channelimg;
        public String channelname;
        public String channelid;
    }
}
