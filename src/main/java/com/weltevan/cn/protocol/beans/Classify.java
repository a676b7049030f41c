/*
 * Response type for one category: its ids, names, image and parentid, plus a list of Childclass
 * entries one level down.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class Classify extends ResponseResult{
    public String classifyid;  // 业务数据：分类id 
    public String classifyname;
    public String classid;
    public String classname;
    public String classimg;
    public String parentid;  
    public List<Childclass> childclass; // 子类集合	
}
