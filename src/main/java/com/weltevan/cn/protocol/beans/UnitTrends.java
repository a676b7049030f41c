/*
 * Paged response of unit trend posts. Datas holds the paging counters and the ListInfo posts, and
 * each post holds its resources in a field also named list.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**
 * 单位动态
 *
 */
public class UnitTrends extends ResponseResult {

    public String code;
    public String message;
    public UnitTrends.Header header;
    public UnitTrends.Datas datas;

    public class Header {
        public String customerId;
    }

    public class Datas {
        public int pagesize;
        public int totalcount;
        public int pageno;
        public List<Datas.ListInfo> list;

        public class ListInfo {

            public String content;
            public String title;
            /**
             * This inner list holds Trendsresourcelist items, not ListInfo, despite sharing its
             * name with the outer Datas.list field, so mind which level you read.
             */
            public List<Datas.ListInfo.Trendsresourcelist> list;

            public class Trendsresourcelist {
                public String resimg;
                public String videoduration;
                public String resurl;
                public String publishdate;
            }
        }

    }
}
