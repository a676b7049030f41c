/*
 * Serializable record of one unit's profile strings, with a toString that prints each field by
 * name.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

/**
 * 单位信息
 *
 */
public class UnitList implements Serializable {

    /**
     * Pinned so serialized instances stay loadable across builds while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    public String unitid;
    public String unitphoto;
    public String unitsignature;
    public String unitblackground;
    public String unitcontent;
    public String unitinletspaceimg;
    public String unitname;

    @Override
    public String toString() {
        return "UnitList [unitid=" + unitid + ", unitphoto=" + unitphoto + ", unitsignature=" + unitsignature
                + ", unitblackground=" + unitblackground + ", unitcontent=" + unitcontent + ", unitinletspaceimg="
                + unitinletspaceimg + ", unitname=" + unitname + "]";
    }
}
