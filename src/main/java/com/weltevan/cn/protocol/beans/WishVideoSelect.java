/*
 * Paged response whose datas lists WishClassify categories, each bringing its own videos, beside
 * page size, total count and page number.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class WishVideoSelect extends ResponseResult {

    public Datas datas;

    public class Datas {

        public int pagesize;
        public int totalcount;
        public int pageno;
        public List<WishClassify> videolist;

    }

}
