/*
 * Response whose datas is a list of Result rows, each carrying only an id, a videoName and a
 * masterName.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 搜索更多 结果
 */
public class SearchMoreResult extends ResponseResult{

    public ArrayList<Result> datas;

    public static class Result {
        public String id;
        public String videoName;
        public String masterName;
    }
}
