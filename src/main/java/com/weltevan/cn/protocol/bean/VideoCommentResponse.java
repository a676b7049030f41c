/*
 * Response whose datas holds a count and a list of Comment entries. Each Comment may carry a Gift
 * and a questionAnswerNewList of Reply entries, and each Reply has a commentsId field.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.widget.inputbar.Gift;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCommentResponse extends ResponseResult {

    public Data datas;

    /**
     * Inner class, so an instance needs an enclosing VideoCommentResponse.
     */
    public class Data {
        public int count;
        public ArrayList<Comment> lists;
    }

    public static class Comment implements Serializable {
        public String id;
        public String memberId;
        public String createDate;
        public String type;
        public String remarks;
        public String videoId;
        public String content;
        public String nickName;
        public String memberPhoto;
        public Gift gift;
        public String isResult;
        public int countNum;
        public ArrayList<Reply> questionAnswerNewList;
    }
    /**
     * Static, so replies can be built and serialized apart from any response.
     */
    public static class Reply implements Serializable{
        public String id;
        public String commentsId;
        public String memberId;
        public String nickName;
        public String createDate;
        public String answerContent;
    }
}
