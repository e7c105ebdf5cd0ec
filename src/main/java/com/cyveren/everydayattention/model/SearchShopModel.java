/*
 * Carries a list of shops, each with an id and a name, next to the same text status fields the
 * other replies use. Each Data item also keeps a check flag for the screen, so one object is both
 * the parsed reply and the selection state. Items built fresh start unchecked, so replacing the
 * list drops any earlier selection.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of the rider and service point shop lists.
 */
public class SearchShopModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null unless set, so a reply without shops can leave it null rather than empty;
     * iterating needs a null check first.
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
        private String shop_id;
        private String shop_name;
        /**
         * Set by the screen, not in the JSON.
         */
        private boolean check;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
