/*
 * Plain holder for an id, an image and a name, all strings.
 */
package com.weltevan.cn.protocol.bean;

public class Organization {
    public String id;
    public String img;
    public String name;
}
