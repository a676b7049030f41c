/*
 * Plain holder for one REWARD_INFO row that RewardInfoDao reads and writes; it has only fields
 * with getters and setters.
 */
package com.weltevan.greendao;

/**
 * A gift that can be sent in a live room, cached from GET_REWARD_INFO.
 */
public class RewardInfo {

    //礼物id
    private String id;

    /**
     * Three states: RewardInfoDao stores null as NULL, and true and false as 1 and 0.
     */
    private Boolean isNewRecord;

    //礼物名称
    private String name;

    //礼物图片地址
    private String img;

    //价格
    private String price;

    //排序
    private String sort;

    //一组最多的个数
    private String groupMax;

    public RewardInfo() {
    }

    /**
     * Parameter order matches the column order that RewardInfoDao.readEntity reads; id is never
     * generated, so it must be set before insert.
     */
    public RewardInfo(String id, Boolean isNewRecord, String name, String img, String price, String sort, String groupMax) {
        this.id = id;
        this.isNewRecord = isNewRecord;
        this.name = name;
        this.img = img;
        this.price = price;
        this.sort = sort;
        this.groupMax = groupMax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(Boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getGroupMax() {
        return groupMax;
    }

    public void setGroupMax(String groupMax) {
        this.groupMax = groupMax;
    }
}
