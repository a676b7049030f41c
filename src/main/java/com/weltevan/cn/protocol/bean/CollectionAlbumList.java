/*
 * Response whose payload is a bare list of Album entries.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class CollectionAlbumList extends ResponseResult {
    public ArrayList<Album> datas;

}
