/*
 * Response whose payload returns only a single contentId string.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class CommentDeleteResponse extends ResponseResult {
    public Data datas;

    public static class Data {
        public String contentId;
    }

}
