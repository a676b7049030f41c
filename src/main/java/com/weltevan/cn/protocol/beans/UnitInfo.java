/*
 * Response carrying one unit's profile: id, name, photo, signature, background and content, plus a
 * header with the customer id. The nested types are non-static inner classes.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * 单位信息
 *
 */
public class UnitInfo extends ResponseResult {

    public String code;
    public String message;
    public UnitInfo.Header header;
    public UnitInfo.Datas datas;

    public class Header {
        public String customerId;
    }

    public class Datas {
        public String unitid;
        public String unitname;
        public String unitphoto;
        public String unitsignature;
        public String unitblackground;
        public String unitcontent;
    }
}
