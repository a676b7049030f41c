/*
 * Response whose datas wraps classifyContentList, a list of HomeCategory entries. The response and
 * both nested classes are Serializable, so the whole tree can go through Java serialization.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeCategoryList extends ResponseResult implements Serializable{

    public Data datas;

    public static class Data implements Serializable {
        public ArrayList<HomeCategory> classifyContentList;
    }

    public static class HomeCategory implements Serializable {
        public String id;
        public String parentIds;
        public String name;
        public String albumsnum;
        public String remarks;
        public String img;
        public String img1;
        public String createDate;
        /**
         * Primitive boolean, so it reads false when never set.
         */
        public boolean isNewRecord;
    }
}
