/*
 * Response whose datas payload is a list of RechargeListBean records.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class RechargeListResponse extends ResponseResult {

    public List<RechargeListBean> datas;

}
