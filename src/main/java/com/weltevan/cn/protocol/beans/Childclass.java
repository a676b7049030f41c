/*
 * Serializable holder for one subcategory's parent id, id, name and image.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

public class Childclass implements Serializable { //子分类实体类
    public String classparentid;
    public String classid;
    public String classname;
    public String classimg;

    /**
     * Prints the four fields in order, e.g. with only classid 7 set: "Childclass
     * [classparentid=null, classid=7, classname=null, classimg=null]".
     */
    @Override
    public String toString() {
      return "Childclass [classparentid=" + classparentid + ", classid=" + classid + ", classname="
          + classname + ", classimg=" + classimg + "]";
    }
}
