/*
 * Response whose datas payload carries three counters, all as strings, per the sample above.
 */
package com.weltevan.cn.protocol;

public class UpdateGuardianOnlinecount extends ResponseResult{


    /**
     * datas : {"onLineCount":"16","praisedCount":"0","fubi":"0"}
     */

    public Datas datas;


    public static class Datas {

        /**
         * onLineCount : 16
         * praisedCount : 0
         * fubi : 0
         */

        public String onLineCount;
        /**
         * Strings, so callers must parse these before any arithmetic.
         */
        public String praisedCount;
        public String fubi;
    }
}
