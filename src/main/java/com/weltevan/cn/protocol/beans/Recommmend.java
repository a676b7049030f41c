/*
 * Flat record pairing one video with its unit and master fields. Every field is a string except
 * isNewRecord, a Boolean that stays null when unset, unlike a primitive.
 */
package com.weltevan.cn.protocol.beans;

/**
 * 推荐
 *
 */
public class Recommmend {
    public Boolean isNewRecord;
    public String videoid;
    public String videocollstatus;
    public String videotype;
    public String videoimg;
    public String videoduration;
    public String videoname;
    public String videourl;
    public String videosummarycontent;
    public String unitid;
    public String unitname;
    public String unitphoto;
    public String unitinletspaceimg;
    public String masterid;
    public String masterphoto;
    public String masterinletspaceimg;
    public String masterfahao;
    public String masterattentionflag;
    public String videoclass;

}
