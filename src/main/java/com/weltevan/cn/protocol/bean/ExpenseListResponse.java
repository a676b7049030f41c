/*
 * Response listing ExpenseListBean entries; each needs init() before its display date fields are
 * read.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class ExpenseListResponse extends ResponseResult {

    public List<ExpenseListBean> datas;
}
