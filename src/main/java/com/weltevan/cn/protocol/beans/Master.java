/*
 * Serializable holder for a master's photo, id, space url, type, fahao, attention flag and unit
 * list; serialVersionUID is pinned at 1.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;
import java.util.List;

public class Master implements Serializable { //大师数据实体类

  private static final long serialVersionUID = 1L;
	public String masterPhoto;
	public String masterId;
	public String inletSpaceUrl;
	public String masterType;
	public String masterFahao;
	public String attentionFlag;
	public List<UnitList> unitList;
	
	/**
	 * Prints every field, with unitList rendered through the list's own toString.
	 */
	@Override
	public String toString() {
		return "Master [masterPhoto=" + masterPhoto + ", masterId=" + masterId
				+ ", inletSpaceUrl=" + inletSpaceUrl + ", masterType="
				+ masterType + ", masterFahao=" + masterFahao
				+ ", attentionFlag=" + attentionFlag + ", unitList=" + unitList
				+ "]";
	}

}
