/*
 * Maps the delivery-address list reply: msg, code and success as strings, plus a list of Data with
 * one entry per address. Data is Serializable, so a single address can be handed to another
 * screen, and it carries an edit flag that the screen sets.
 */
package com.cyveren.everydayattention.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of user/listUserAddress: the user's delivery addresses.
 */
public class AddressListModel {
    private String msg;
    /**
     * Kept as a String, so compare it as text, as in "200".equals(getCode()).
     */
    private String code;
    private String success;
    /**
     * null if the reply has no data field, so check it before iterating.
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

    /**
     * Serializable, so one address can travel in an Intent extra; the field names are the reply's
     * keys as written.
     */
    public static class Data implements Serializable {
        private String id;
        /**
         * The default marker, kept as the raw string from the reply rather than as a boolean.
         */
        private String is_default;
        private String user_addr;
        /**
         * The area, stored separately from the street text in user_addr.
         */
        private String user_area;
        private String user_mobile;
        private String user_name;
        /**
         * Set by the screen, not in the JSON.
         */
        private boolean edit;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getUser_addr() {
            return user_addr;
        }

        public void setUser_addr(String user_addr) {
            this.user_addr = user_addr;
        }

        public String getUser_area() {
            return user_area;
        }

        public void setUser_area(String user_area) {
            this.user_area = user_area;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * false on every freshly parsed entry, since the reply has no such key; setEdit changes it
         * per row.
         */
        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }
    }
}
