/*
 * Holds the list of service points offered for pickup: each Data item has a dot_id, a dot_name and
 * a seleted flag for the screen, beside the text status fields. The flag is only a field, so any
 * rule such as one point at a time is kept by whoever calls the setter.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shoppingCar/listServiceDot: the service points to pick up at.
 */
public class ServiceAddressListModel {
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
        private String dot_id;
        private String dot_name;
        /**
         * Set by the screen, not in the JSON.
         */
        private boolean seleted;

        public String getDot_id() {
            return dot_id;
        }

        public void setDot_id(String dot_id) {
            this.dot_id = dot_id;
        }

        public String getDot_name() {
            return dot_name;
        }

        public void setDot_name(String dot_name) {
            this.dot_name = dot_name;
        }

        public boolean isSeleted() {
            return seleted;
        }

        /**
         * Touches only this item; a single-choice list must clear the flag on the previously
         * chosen item itself.
         */
        public void setSeleted(boolean seleted) {
            this.seleted = seleted;
        }
    }
}
