/*
 * Holds one recharge record: payment type, number, status, name, amount, virtual currency and
 * timestamps. Every field, isNewRecord included, is a String.
 */
package com.weltevan.cn.protocol.bean;

public class RechargeListBean{

    public String callBackTime;
    public String createDate;
    public String payType;
    public String payNo;
    public String id;
    public String isNewRecord;
    public String memberId;
    public String updateDate;
    public String amount;
    public String payStatus;
    public String payName;
    public String virtualCurrency;
}
