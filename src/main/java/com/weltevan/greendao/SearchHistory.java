package com.weltevan.greendao;

/**
 * A search keyword with the time it was last searched and how often.
 */
public class SearchHistory {

    //搜索关键字
    private String keyword;

    //最近搜索时间，毫秒
    private Long time;

    //搜索次数
    private Long count;

    public SearchHistory() {
    }

    public SearchHistory(String keyword, Long time, Long count) {
        this.keyword = keyword;
        this.time = time;
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
