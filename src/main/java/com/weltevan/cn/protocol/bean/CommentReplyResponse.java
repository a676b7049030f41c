/*
 * Response listing replies, each linked to its parent comment by commentsId, with the replier's
 * ID, photo and nickname, the text and its creation date.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class CommentReplyResponse extends ResponseResult {

    public ArrayList<Reply> datas;

    public static class Reply{

        public String answerContent;
        public String commentsId;
        public String createDate;
        public String id;
        public String memberId;
        public String memberPhoto;
        public String nickName;

    }


}
