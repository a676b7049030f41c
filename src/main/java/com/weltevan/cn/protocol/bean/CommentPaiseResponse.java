/*
 * Response whose payload returns a type string and the ID of the comment concerned.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class CommentPaiseResponse extends ResponseResult {
    public Data datas;

    public static class Data {
        public String type;
        public String commentsId;
    }
}
