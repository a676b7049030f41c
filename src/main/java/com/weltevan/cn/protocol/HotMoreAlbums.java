/*
 * Models the reply for the more-hot-albums call: datas holds album groups, each with its own
 * descriptive fields and an Album list.
 */
package com.weltevan.cn.protocol;

import com.weltevan.cn.protocol.bean.Album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 更多 热点 专辑
 */
public class HotMoreAlbums extends ResponseResult {
    public ArrayList<DatasEntity> datas;

    public class DatasEntity implements Serializable {
        public String createDate;
        public String updateDate;
        public String sort;
        public String name;
        public String img;
        public String img1;
        public String albumsnum;
        public String remarks;
        /**
         * Holds the group's albums; albumsnum is a separate String field and is not derived from
         * this list's size.
         */
        public ArrayList<Album> albums;
        public String id;
        public String parentIds;
        public boolean isNewRecord;
    }
}
