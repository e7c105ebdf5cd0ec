/*
 * Holds a message-list response: a String envelope (msg, code, success) and a list of Data entries
 * with content, a creation time, ids, a title, a read flag and types. Ints and Strings are mixed:
 * is_read and type are ints, while user_type is a String. Values pass through unchanged.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of push/listUserJpush for the news center.
 */
public class NewsCenterModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until set and returned by reference, so calling setIs_read on list items changes the
     * same objects this model holds.
     */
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
        private String content;
        /**
         * Kept as raw text, so ordering by time needs parsing, since string order matches time
         * order only for fixed-width formats.
         */
        private String created_at;
        private String id;
        /**
         * Defaults to 0 when unset, so an entry with no is_read value looks the same as one set to
         * 0.
         */
        private int is_read;
        private String order_id;
        private String title;
        private int type;
        /**
         * user_type is a String while type is an int, so compare each in its own form, e.g. equals
         * for user_type.
         */
        private String user_type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }
    }
}
