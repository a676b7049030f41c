/*
 * Response whose datas is a list of DefinedCategory entries, each holding an id, className,
 * introduction, masterId and img string.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 自定义分类列表
 */
public class UserDefinedCategory extends ResponseResult {

    public ArrayList<DefinedCategory> datas;

    public static class DefinedCategory {
        public String id;
        public String className;
        public String introduction;
        public String masterId;
        public String img;
    }
}
