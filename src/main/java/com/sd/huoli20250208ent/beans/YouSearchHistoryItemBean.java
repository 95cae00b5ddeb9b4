/*
 * Holds the words of one search history entry as a single String.
 */
package com.sd.huoli20250208ent.beans;

public class YouSearchHistoryItemBean {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
