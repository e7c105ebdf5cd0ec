/*
 * Holds one saved search entry as plain mutable text fields read and written through getters and
 * setters; nothing here checks or converts values, so time stays whatever string the caller
 * stored.
 */
package com.cyveren.everydayattention.sqlite;

/**
 * One row of the history_record table: a search word.
 */
public class HistoryRecordItem {
    private String user_name;
    private String key_word;
    private String time;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
