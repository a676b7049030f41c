/*
 * Response whose datas wraps one ChannelInfo under the key channelNewDetails.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;
import com.weltevan.cn.protocol.bean.ChannelInfo;

public class OrgInfo extends ResponseResult {

    public Data datas;

    public static class Data {
        public ChannelInfo channelNewDetails;
    }

}
