/*
 * Holds a list of search words, each Data carrying one key_word string, with the usual text status
 * fields. The list keeps the order it was given in, and duplicate or blank words are not filtered
 * out.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of home/listHotSearch: the hot search words.
 */
public class V2_HotSearchModel {
    private String msg;
    private String code;
    private String success;
    private List<Data> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Not checked for null or blank text.
         */
        private String key_word;

        public String getKey_word() {
            return key_word;
        }

        public void setKey_word(String key_word) {
            this.key_word = key_word;
        }
    }
}
