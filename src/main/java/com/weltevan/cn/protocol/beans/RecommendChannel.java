/*
 * Response whose datas carries two lists: recommended channels with a fan count, and masters with
 * an int online count.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class RecommendChannel extends ResponseResult {
    public Datas datas;

    public static class Datas implements Serializable {
        public List<Recommend> recommendChannelList;
        public List<Directseeding> masterMstList;
    }

    public static class Directseeding {
        public String id;
        public String masterName;
        public String img;
        /**
         * onlineCount is an int here while fansNum in Recommend is a string, so comparing them
         * needs parsing first.
         */
        public int onlineCount;

    }

    public static class Recommend {
        public String id;
        public String fansNum;
        public String masterName;
        public String img;
    }

}
