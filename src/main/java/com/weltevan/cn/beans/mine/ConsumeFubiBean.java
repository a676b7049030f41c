/*
 * Holds the reply after consuming fubi; datas carries the remaining balance as a string.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * 消耗福币(愿望许愿页面)
 */
public class ConsumeFubiBean extends ResponseResult {
    public Balance datas;
    public static class Balance{
        public String balance;
    }
}
