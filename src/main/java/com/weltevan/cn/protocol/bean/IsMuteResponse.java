/*
 * Response whose datas carries an id and an isMute flag, both kept as strings.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

public class IsMuteResponse extends ResponseResult {

    public Data datas;

    public static class Data implements Serializable {
        public String id;
        public String isMute;
    }
}
