/*
 * Response pairing an audit flag, wrapped in Audit, with a list of ad images carrying image, ID
 * and lwratio strings.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class AuditResponse extends ResponseResult {

    public Data datas;

    public static class Data {

        public Audit sysAuditNew;

        public ArrayList<AdImage> adImg;
    }

    public static class Audit {
        public String auditflag;
    }

    public static class AdImage {
        public String img;
        /**
         * Kept as a string, so parse it before use.
         */
        public String lwratio;
        public String id;
    }
}
