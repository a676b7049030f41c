/*
 * Serializable record linking a user id to a master, with the isattend flag kept as a string.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

/**
 * 用户关注的大师
 *
 */
public class UserAttentionMaster implements Serializable {

    public String userid;
    public String isattend;
    public String masterid;
    public String masterfahao;
}
