/*
 * Maps the rider list reply: msg, code and success as strings, plus a list of riders. Each rider
 * has a real name, a rider user id and a selected flag that the screen sets.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of user/listAllRider: the riders an order can be handed to.
 */
public class AllRiderListModel {
    private String msg;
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

    public static class Data {
        private String realname;
        private String rider_user_id;
        /**
         * Set by the screen, not in the JSON.
         */
        private boolean selected;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getRider_user_id() {
            return rider_user_id;
        }

        public void setRider_user_id(String rider_user_id) {
            this.rider_user_id = rider_user_id;
        }

        /**
         * false for every parsed rider until setSelected is called. The choice lives only in these
         * objects, so parsing a fresh reply starts with nothing selected.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
