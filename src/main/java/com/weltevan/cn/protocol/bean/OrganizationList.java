/*
 * Response whose datas wraps organizationList, which holds ChannelInfo entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

public class OrganizationList extends ResponseResult {
    public Data datas;
    public class Data{
        public List<ChannelInfo> organizationList;
    }
}
