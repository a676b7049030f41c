/*
 * Models a paged response of quotation entries. The top-level object carries code, message, a
 * header with the customer id, and a Datas block. That block holds the paging counters beside the
 * list of ListInfo records.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**
 * 大师语录
 *
 */
public class MasterQuotations extends ResponseResult {

    public String code;
    public String message;
    public MasterQuotations.Header header;
    public MasterQuotations.Datas datas;

    /**
     * Header, Datas and ListInfo are non-static inner classes, so building one by hand needs an
     * enclosing instance, e.g. outer.new Header().
     */
    public class Header {
        public String customerId;
    }

    public class Datas {
        public int pagesize;
        public int totalcount;
        public int pageno;
        public List<MasterQuotations.Datas.ListInfo> list;

        public class ListInfo {

            public String content;
            public String iscollection;
            public String quotationimgurl;
            public String masterfahao;
            public String publishdate;
            public String quotationid;

            @Override
            public String toString() {
                return "ListInfo [content=" + content + ", iscollection=" + iscollection + ", quotationimgurl="
                        + quotationimgurl + ", masterfahao=" + masterfahao + ", publishdate=" + publishdate
                        + ", quotationid=" + quotationid + "]";
            }
        }
    }
}
