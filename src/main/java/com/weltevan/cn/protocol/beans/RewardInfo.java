/*
 * Response listing reward items, each with id, image, name, price, groupMax and sort kept as
 * strings; Datas and Rewards are non-static inner classes.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class RewardInfo extends ResponseResult {

    public Datas datas;

    public class Datas {
        public ArrayList<Rewards> lists;

        public class Rewards {
            public boolean isNewRecord;
            public String id;
            public String img;
            public String name;
            public String price;
            public String groupMax;
            public String sort;
        }
    }

}
