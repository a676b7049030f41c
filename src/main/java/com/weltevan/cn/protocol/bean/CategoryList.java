/*
 * Response listing top-level categories, each with ID, name, image and its second-level children
 * in erLists; children carry only ID and name.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class CategoryList extends ResponseResult {

    public List<Category> datas;

    public static class Category {
        public String id;
        public String name;
        public String img;
        public List<ChildCategory> erLists;
    }

    public static class ChildCategory {
        public String id;
        public String name;
    }
}
