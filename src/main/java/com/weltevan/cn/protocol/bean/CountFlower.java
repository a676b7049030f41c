/*
 * Response giving an integer flower count together with an isResult string; the payload type is
 * Serializable.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

public class CountFlower extends ResponseResult {


    public Data datas;

    public static class Data implements Serializable {
        public String isResult;
        public int countFlower;
    }
}
