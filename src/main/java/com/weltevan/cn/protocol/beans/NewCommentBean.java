/*
 * Response whose datas carries a single comment with its ids, text, the wish id it belongs to and
 * the commenter's photo.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class NewCommentBean extends ResponseResult {

    public NewComment datas;

    public static class NewComment {
        public String id;
        public String content;
        public String userid;
        public String comment;
        public String wishid;
        public String commentuserphoto;
    }
}
