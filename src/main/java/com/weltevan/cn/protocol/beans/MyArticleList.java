/*
 * Response whose datas wraps a list of Herald records. Each record links a member, master and
 * video with a title and an image, and keeps its create, update and end dates as strings.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class MyArticleList extends ResponseResult {

    public Data datas;

    public static class Data {
        public ArrayList<Herald> memberHeraldList;
    }

    public static class Herald {
        public String heraldId;
        public String memberId;
        public String masterId;
        public String videoId;
        public String img;
        public String heraldTitle;
        public String createDate;
        public String updateDate;
        public String actEnd;
    }
}
