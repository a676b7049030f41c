/*
 * Response type whose datas carries one page of a category: the totalcount, pagesize and pageno
 * counters, a classtype string, the page's VideoList items and its Classlist categories.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CategoryChildResponse extends ResponseResult{
    public String code;
    public CategoryBean datas;
    public String message;

    public class CategoryBean implements Serializable{
     public int totalcount;
     public int pagesize;
     public int pageno;
     public String classtype;
     public List<VideoList> videoList;
     public List<Classlist> classlist; // 分类数据(一级树形数据)
    }
}
