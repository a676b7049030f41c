/*
 * Push message for a question to a master; getType always returns QUESTION.
 */
package com.weltevan.cn.protocol.beans;

/**
 * 提问的问题
 *
 */
public class UserQuestion implements PushMessage{
    public String content;
    public String date;
    public String mastername;

    @Override
    public int getType() {
        return QUESTION;
    }
}
