/*
 * Serializable record of one master's profile fields, all strings, with a toString that prints
 * every field by name for logging.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

/**
 * 大师
 *
 */
public class Masterlist implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds that keep this value; changing it
     * makes previously stored forms fail to load.
     */
    private static final long serialVersionUID = 1L;
    public String masterid;
    public String masterphoto;
    public String masterinletspaceimg;
    public String masterfahao;
    public String masterattentionflag;
    public String fashiFlag;
    public String mastersort;
    public String mastercontent;
    public String mastersignature;
    public String masterblackground;


    @Override
    public String toString() {
        return "Masterlist [masterid=" + masterid + ", masterphoto=" + masterphoto + ", masterinletspaceimg="
                + masterinletspaceimg + ", masterfahao=" + masterfahao + ", masterattentionflag=" + masterattentionflag
                + ", fashiFlag=" + fashiFlag + ", mastersort=" + mastersort + ", mastercontent=" + mastercontent
                + ", mastersignature=" + mastersignature + ", masterblackground=" + masterblackground + "]";
    }

}
