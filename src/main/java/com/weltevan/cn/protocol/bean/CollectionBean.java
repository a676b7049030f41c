/*
 * One collection record: owner memberId, collectionType, the collected item's fkId, and album or
 * video display names.
 */
package com.weltevan.cn.protocol.bean;

public class CollectionBean {

    public String id;
    public String isNewRecord;
    public String memberId;
    public String collectionType;
    public String fkId;
    public String albumName;
    public String playCount;
    public String videoName;
    public String imgUrl;
}
