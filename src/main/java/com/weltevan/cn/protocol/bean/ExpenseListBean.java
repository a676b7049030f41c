package com.weltevan.cn.protocol.bean;

import android.text.TextUtils;

import java.util.Date;

public class ExpenseListBean {

    public String getShowDate() {
        return showDate;
    }

    private String showDate;

    public String id;
    public String isNewRecord;
    public String createDate;

    public String updateDate;


    public String tradeNo;
    public String memberId;
    public String amount;
    public String masterId;
    public String type = "-1"; //充值 是1,消费是2，回收是3，余额
    public String totalAmount;
    public String masterName;
    public String masterImg;
    public String currentAmount;

    public boolean isShowAbove; // 用来处理如果没有Date 来画线的



    /**
     * updateDate needs at least ten characters in the form yyyy-MM-dd, or substring, split or
     * parseInt throws. A null or empty value leaves showDate and monthStr null.
     */
    public void init(){
        if (!TextUtils.isEmpty(updateDate)){
            String[] temp= updateDate.substring(0,10).split("-");
            //"2017", "01","05"
            String y = temp[0],m = temp[1],d = temp[2];

            showDate = y + "年\n" + m + "月 " + d +"日";

            // Date.getMonth() 从 0 开始，需要 + 1
            Date d1 = new Date();
            int curr_month = d1.getMonth();
            int curr_year = d1.getYear() + 1900;

            // Year and month are both compared, so only the current month of this year shows 本月. For a
            // month of "01", parseInt gives "1月".
            if (Integer.parseInt(y) == curr_year && Integer.parseInt(m) == (curr_month + 1)){
                monthStr = "本月";
            }else {
                monthStr = String.valueOf(Integer.parseInt(m)) + "月";
            }

        }

    }

    private String monthStr; // 显示月份


    public String getMonthStr() {
        return monthStr;
    }
}
