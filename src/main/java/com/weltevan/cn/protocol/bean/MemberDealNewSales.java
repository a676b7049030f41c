/*
 * Response whose datas, an inner Datas instance, carries a single string, isResult.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class MemberDealNewSales extends ResponseResult {
    public Datas datas;
    public class Datas{
        public String isResult;
    }
}
