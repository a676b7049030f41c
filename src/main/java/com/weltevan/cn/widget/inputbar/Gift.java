/*
 * Describes one giftable item: an identifying name, a display name, a drawable resource id or
 * image url, and a price string. Equality and hashing use only name, so gifts with the same name
 * match whatever their other fields hold. toString packs name and url into tag-like text, e.g.
 * name "rose" and url "u" give "<img:rose,url:u>", which GiftGroupView passes to its listener.
 */
package com.weltevan.cn.widget.inputbar;

import java.io.Serializable;

public class Gift implements Serializable
{

    private String name;
    private String showName;
    private String url;
    /**
     * Defaults to -1. GiftGroupView loads the image from url only when this is 0 and otherwise
     * uses it as a drawable id.
     */
    private int resId = -1;
    /**
     * Price text, left empty by the constructors that omit it. GiftGroupView shows it next to the
     * currency label and parses it as an int on send.
     */
    private String fubi = "";

    public Gift()
    {

    }

    public Gift(String name,String showName, int resId, String url)
    {
        this.name = name;
        this.showName = showName;
        this.resId = resId;
        this.url = url;
    }

    public Gift(String name,String showName, int resId, String url,String fubi)
    {
        this.name = name;
        this.showName = showName;
        this.resId = resId;
        this.url = url;
        this.fubi = fubi;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getShowName()
    {
        return showName;
    }

    public int getResId()
    {
        return resId;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getFubi()
    {
        return fubi;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Gift gift = (Gift) o;

        return name != null ? name.equals(gift.getName()) : gift.getName() == null;

    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        return result;
    }

    @Override
    public String toString()
    {
        return "<img:" + name + ",url:" + url + ">";
    }
}
