/*
 * Response whose payload is a list of CollectionBean records.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class CollectionListResponse extends ResponseResult {

    public List<CollectionBean> datas;
}
