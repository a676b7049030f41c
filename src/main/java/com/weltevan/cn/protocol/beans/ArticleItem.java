/*
 * Serializable holder for one article's id, name, image, date and unit; the pinned
 * serialVersionUID keeps stored forms compatible across recompiles.
 */
package com.weltevan.cn.protocol.beans;

import java.io.Serializable;

public class ArticleItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String articleid;
    public String articlename;
    public String articleimg;
    public Boolean isNewRecord;
    public String articledate;
    public String articleunit;
}
