/*
 * Response whose datas carries currentTotalAmount, kept as a string, in a Serializable static
 * Datas class.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

public class UserTotalAmount extends ResponseResult {
    public Datas datas;

    public static class Datas implements Serializable {
        public String currentTotalAmount;
    }
}
