/*
 * Models a paged response of trend posts nested four levels deep. Datas holds the paging counters
 * and the ListInfo posts, and each post holds Trendsresourcelist resources. A resource may carry
 * one VideoVo, and a VideoVo lists Masterlist entries. Every nested type is a non-static inner
 * class, so each level is tied to an instance of the level above it.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**
 * 大师动态
 *
 */
public class MasterTrends extends ResponseResult {

    public String code;
    public String message;
    public MasterTrends.Header header;
    public MasterTrends.Datas datas;

    public class Header {
        public String customerId;
    }

    public class Datas {
        public int pagesize;
        public int totalcount;
        public int pageno;
        public List<Datas.ListInfo> list;

        public class ListInfo {
            public String publishDate;
            public String content;
            public String title;
            public List<Trendsresourcelist> trendsresourcelist;

            /**
             * A resource and its VideoVo each carry their own videoduration string, and nothing
             * here links the two, so read the one at the level you need.
             */
            public class Trendsresourcelist {
                public String imgName;
                public String resimg;
                public String videoduration;
                public String restype;
                public String publishdate;
                public String masterfahao;
                public MasterTrends.Datas.ListInfo.Trendsresourcelist.VideoVo videoVo;

                public class VideoVo {

                    public String videoid;
                    public String videosummarycontent;
                    public String videotype;
                    public String videourl;
                    public String videoduration;
                    public String videoname;
                    public String videocollstatus;
                    public String videoimg;
                    public List<MasterTrends.Datas.ListInfo.Trendsresourcelist.VideoVo.Masterlist> masterlist;

                    /**
                     * This inner Masterlist is a separate type from the top-level Masterlist class
                     * in the same package and holds only five of its fields.
                     */
                    public class Masterlist {
                        public String masterphoto;
                        public String masterid;
                        public String masterinletspaceimg;
                        public String masterfahao;
                        public String masterattentionflag;
                    }
                }
            }
        }
    }
}
