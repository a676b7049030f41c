/*
 * Models one feed post with its author, text, praise status, comments and images. It adds two
 * helpers: a reflective toString that dumps every public field, and getPicArrays, which turns the
 * quote-delimited imgName string into a list of picture names.
 */
package com.weltevan.cn.protocol.bean;

import android.text.TextUtils;

import com.weltevan.cn.beans.ImageInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FriendNetBean implements Serializable {

    public String createLongDate;
    public String id;
    public String imgName;
    public String nickName;
    public Boolean isNewRecord;
    public String memberId;
    public String content;
    public String merberPhoto;
    public Integer paiseStatus;
    public List<CommentList> commentList;
    public ArrayList<ImageInfo> imgData;

    /**
     * Inner (non-static) class, so creating one needs an enclosing FriendNetBean instance.
     */
    public class CommentList implements Serializable {
        public String createCommentLongDate;
        public String id;
        public String memberId;
        public String nickName;
        public String commentTotalNum;
        public String showContent;
        public String commentContent;
        public String merberPhoto;
        public String praiseTotalNum;
    }

    @Override
    public String toString() {
        String temp = "";
        Field[] fields = this.getClass().getFields();
        // Appends "name=value\n," for each public field, inherited public ones included; a field
        // whose read throws is skipped.
        for (Field field : this.getClass().getFields()) {
            try {
                temp += field.getName() + "=" + field.get(this) + "\n" + ",";
            } catch (Exception e) {
                // ignore
            }
        }
        // When any fields exist, cuts the final character, the trailing comma, so the text ends
        // with the last value's newline and then "]".
        temp = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? temp : temp.substring(0, temp.length() - 1)) + "]";

        return temp;
    }

    /**
     * 获取图片列表
     */
    public ArrayList<String> getPicArrays() {
        ArrayList<String> picArrays = new ArrayList<>();

        // Splits on double quotes and drops the "," separators and empty pieces:
        // "\"a.jpg\",\"b.jpg\"" yields [a.jpg, b.jpg].
        if (!TextUtils.isEmpty(imgName)) {
            String[] array = imgName.split("\"");
            for (int i = 0; i < array.length; i++) {
                if (!array[i].equals(",") && !array[i].equals("")) {
                    picArrays.add(array[i]);
                }
            }
        } else {
            // A null or empty imgName gives null, not an empty list, so callers must check for
            // null.
            picArrays = null;
        }

        return picArrays;
    }
}
