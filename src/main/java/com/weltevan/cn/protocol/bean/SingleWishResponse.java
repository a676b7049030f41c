/*
 * Response whose datas is a list of SingleWishBean.CommentList comments.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class SingleWishResponse extends ResponseResult {


    public ArrayList<SingleWishBean.CommentList> datas;
}
