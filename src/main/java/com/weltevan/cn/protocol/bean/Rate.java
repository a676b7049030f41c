/*
 * Response whose datas payload is a single int, 0 when unset.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class Rate extends ResponseResult {
    public int datas;
}
