/*
 * User profile model whose string fields start as empty strings rather than null, with usersex
 * starting at "1" and isMute at "0". It also has a helper that turns the sex code into a Chinese
 * label.
 */
package com.weltevan.cn.protocol.beans;

import android.text.TextUtils;

public class User {
    public String userid = "";
    public String usersex = "1";// 1,男 2,女
    public String userphoto = "";
    public String userspaceimg = "";
    public String password = "";
    public String userbirthday = "";
    public String userphone = "";
    public String userloginname = "";
    public String usercurrenttotalamount = "";
    public String useraddress = "";
    public String usertype = "";
    public String usernickname = "";
    public String userpersonalsign = "";
    public String weltevanId = "";
    public String email = "";
    public String isMute = "0";

    public String createDate;

    @Override
    public String toString() {
        return "User [userid=" + userid + ", usersex=" + usersex + ", userphoto=" + userphoto + ", userspaceimg="
                + userspaceimg + ", password=" + password + ", userbirthday=" + userbirthday + ", userphone="
                + userphone + ", userloginname=" + userloginname + ", usercurrenttotalamount=" + usercurrenttotalamount
                + ", useraddress=" + useraddress + ", usertype=" + usertype + ", usernickname=" + usernickname
                + ", userpersonalsign=" + userpersonalsign + "]";
    }

    /**
     * 性别转中文, [男, 女, 保密]
     * 性别,1.男 2.女 其他保密, 为空时返回默认值
     */
    public String getSexChinese(String defaultStr) {
        // Starts from the caller's default, which is returned unchanged when usersex is null or
        // empty.
        String result = defaultStr;
        if (!TextUtils.isEmpty(usersex)) {
            // Integer.parseInt throws NumberFormatException for any non-numeric text, so a value
            // such as "x" or " 1" fails here instead of falling back to the default.
            int sex = Integer.parseInt(usersex);
            if (sex == 1) {
                result = "男";
            } else if (sex == 2) {
                result = "女";
            } else {
                // Any other number lands here: "1" gives 男, "2" gives 女, and "0" or "3" give 保密. A
                // fresh User has usersex "1" and so yields 男.
                result = "保密";
            }
        }
        return result;
    }

}
