/*
 * Serializable holder for one category entry, used in category pages, with its image url.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

public class Classlist implements Serializable{ 
    public String classifyid;  // 业务数据：视频集合中的分类id 
    public String classifyname;// 具体某一个分类名称
    public String parentid;    // 业务数据：视频集合中的分类id的父id
    public String imgurl;  
}
