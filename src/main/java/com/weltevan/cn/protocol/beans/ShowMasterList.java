/*
 * Response whose datas is a plain list of MasterResponse entries rather than a wrapper object,
 * each giving classid, masterid, masterfahao and photo.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ShowMasterList extends ResponseResult {

    public String code;
    public String message;
    public List<MasterResponse> datas;

    public class MasterResponse implements Serializable {
        public String classid;
        public String masterid;
        public String masterfahao;
        public String masterphoto;
    }
}
