/*
 * Models one post with its text, author, like flag, comments and images. It gives the post a
 * reflective toString that lists every public field.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.beans.ImageInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class SingleWishBean implements Serializable {

    public String createLongDate;
    public String id;
    public String nickName;
    public Boolean isNewRecord;
    public String memberId;
    public Boolean isDianzan;
    public String content;

    public ArrayList<CommentList> commentList;
    public ArrayList<ImageInfo> imgData;

    /**
     * Static nested class, so SingleWishResponse can hold these comments without an enclosing
     * SingleWishBean.
     */
    public static class CommentList implements Serializable {
        public String createCommentLongDate;
        public String id;
        public String nickName;
        public String commentTotalNum;
        public String commentContent;
        public String praiseTotalNum;
        public String isNewRecord;
    }

    @Override
    public String toString() {
        String temp = "";
        Field[] fields = this.getClass().getFields();
        // Appends "name=value\n," for each public field; a field whose read throws is left out.
        for (Field field : this.getClass().getFields()) {
            try {
                temp += field.getName() + "=" + field.get(this) + "\n" + ",";
            } catch (Exception e) {
                // ignore
            }
        }
        // Cuts the final comma when any fields exist, so the text ends with a newline before "]".
        temp = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? temp : temp.substring(0, temp.length() - 1)) + "]";

        return temp;
    }
}
