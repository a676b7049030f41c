/*
 * Response whose datas payload is a list of Album entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class HotAblumsList extends ResponseResult{

    public ArrayList<Album> datas;

}
