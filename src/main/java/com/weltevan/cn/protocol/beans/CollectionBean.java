/*
 * Response type whose datas lists collected items; each Collection holds quotation fields and
 * video fields side by side with a collectiontype string, plus a list of masters.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CollectionBean extends ResponseResult {

  public String code;
  public String message;
  public List<Collection> datas;

  public class Collection implements Serializable {

    public String collectionid;
    public String collectiontype;
    public String content;
    public String masterfahao;
    public String collectDate;
    public String quotationid;
    public String quotationimgurl;
    public String videoid;
    public String videoname;
    public String videoimg;
    public String videotype;
    public String videosummarycontent;
    public String videourl;
    public String videoduration;

    /**
     * Refers to the nested Master below, not the top-level Master bean, because the inner name
     * shadows it inside Collection.
     */
    public List<Master> master;

    /**
     * Non-static and nested inside the non-static Collection, so creating one directly needs both
     * a CollectionBean and a Collection instance.
     */
    public class Master implements Serializable {

      public Boolean isNewRecord;
      public String masterFahao;
      public String masterPhoto;
      public int sort;
      public String inletSpaceUrl;
      public String masterAttentionFlag;
    }
  }
}
