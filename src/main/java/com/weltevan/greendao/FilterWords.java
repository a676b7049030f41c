/*
 * Plain holder for one FILTER_WORDS row: a row id that FilterWordsDao fills on insert, and the
 * word text.
 */
package com.weltevan.greendao;

/**
 * One filtered word for the chat input.
 */
public class FilterWords {

    private Long id;

    //过滤词
    private String filterWords;

    public FilterWords() {
    }

    /**
     * Parameter order matches the column order that readEntity reads.
     */
    public FilterWords(Long id, String filterWords) {
        this.id = id;
        this.filterWords = filterWords;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilterWords() {
        return filterWords;
    }

    public void setFilterWords(String filterWords) {
        this.filterWords = filterWords;
    }
}
