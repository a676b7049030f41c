/*
 * Record of one quotation with its id, content and master's id, image and masterfahao; isNewRecord
 * is a nullable Boolean.
 */
package com.weltevan.cn.protocol.beans;

/**
 * 每日智慧
 *
 */
public class Wisdom {
    public Boolean isNewRecord;
    public String content;
    public String quotationsid;
    public String masterid;
    public String masterimg;
    public String masterfahao;

}
