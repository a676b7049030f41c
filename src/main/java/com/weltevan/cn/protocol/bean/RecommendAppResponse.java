/*
 * Response whose datas is a list of AppInfo entries, each with an id, name, subtitle, image and
 * adrUrl string.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendAppResponse extends ResponseResult{

    public ArrayList<AppInfo> datas;

    /**
     * Inner class, so each instance needs an enclosing response.
     */
    public class AppInfo implements Serializable{
        public String id;
        public String appName;
        public String viceTitle;
        public String img;
        public String adrUrl;
    }
}
