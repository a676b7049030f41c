package com.weltevan.cn.protocol.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields breaks reading previously
 * serialized albums.
 */
public class Album implements Serializable {
      //专辑ID
        public String albumId;
        //是否已经审核
        public String auditflag;
        //频道ID
        public String channelId;
        //频道图像
        public String channelImg;
        //节目名称
        public String channelName;
        //一级分类ID
        public String classId;
        //二级分类ID
        public String classId1;
        //节目类型名
        public String className;
        //播放次数
        public String playcount;
        //收藏状态
        public String collectStatus;
        //视频总个数
        public String videocount;
        //图片
        public String img;
        //结束标志
        public String endflag;
        //节目ID和专辑ID一样
        public String id;
        //节目名称
        public String name;
        //专辑名称
        public String title;
        public String redu;
        //排序
        public String sort;
        //创建时间
        public String createDate;
        //大主播ID
        public String masterId;
        //大主播名字
        public String masterName;
        //更新时间
        public String updateDate;
        public String synopsis;
        public String remarks;
        public String organizationName;


    /**
     * 1	国家高校	高校
     2	国家栏目	非高校
     3	地方台	非高校
     4	地方栏目	非高校
     5	蒲公英	高校
     6	校际双彩	高校
     7	高校官方	高校
     8	公益	非高校
     9	社团主播	高校
     10	校际达人	非高校
     11	IPTV	非高校
     */
    public int mstType;
    public boolean isNewRecord;


    /**
     * Prefers id, which the field note says equals the album ID. Falls back to albumId, and
     * returns null when both are absent.
     */
    public String getAlbumId() {
        if (id != null) {
            return id;
        }else if (albumId != null) {
            // Used only when id is null.
            return albumId;
        }else {
            return null;
        }
    }
}
