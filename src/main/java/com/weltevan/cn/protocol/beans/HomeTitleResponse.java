/*
 * Response type whose datas is a list of Title entries, each an id, a title and a ver string.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTitleResponse extends ResponseResult {
    public ArrayList<Title> datas;

    public static class Title implements Serializable{
        public String id;
        public String title;
        public String ver;
    }
}
