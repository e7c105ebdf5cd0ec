/*
 * Holds one coupon-list response: a String envelope (msg, code, success) and a list of Data
 * entries. Each Data mixes types, with amounts held as int, String or double, times as Strings and
 * flags as int. Values pass through setters and getters unchanged, with no validation and no
 * defaults beyond Java's own.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of user/listUserCoupon and shop/listCoupon: a list of coupons.
 */
public class CouponListModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until setData is called, so callers that iterate must treat a null list and an empty
     * list as separate cases.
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
        private String coupon_content;
        /**
         * These int fields, unlike coupon_price, default to 0 when unset, so 0 can mean either
         * absent or truly zero.
         */
        private int coupon_discount;
        private int coupon_full;
        private String coupon_id;
        /**
         * coupon_price is the only amount held as a String, so compare or sum it only after
         * parsing.
         */
        private String coupon_price;
        private int coupon_red;
        /**
         * The one double field here; like any double it may not store decimal fractions exactly,
         * so equality tests on it are unreliable.
         */
        private double coupon_the;
        private int coupon_type;
        /**
         * Both times are kept as raw Strings with no format enforced, so ordering or comparing
         * them needs parsing by the caller.
         */
        private String begin_time;
        private String end_time;
        /**
         * Defaults to 0 if never set, and the class places no limit on its range.
         */
        private int is_have_coupon;

        public String getCoupon_content() {
            return coupon_content;
        }

        public void setCoupon_content(String coupon_content) {
            this.coupon_content = coupon_content;
        }

        public int getCoupon_discount() {
            return coupon_discount;
        }

        public void setCoupon_discount(int coupon_discount) {
            this.coupon_discount = coupon_discount;
        }

        public int getCoupon_full() {
            return coupon_full;
        }

        public void setCoupon_full(int coupon_full) {
            this.coupon_full = coupon_full;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(String coupon_price) {
            this.coupon_price = coupon_price;
        }

        public int getCoupon_red() {
            return coupon_red;
        }

        public void setCoupon_red(int coupon_red) {
            this.coupon_red = coupon_red;
        }

        public double getCoupon_the() {
            return coupon_the;
        }

        public void setCoupon_the(double coupon_the) {
            this.coupon_the = coupon_the;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(int coupon_type) {
            this.coupon_type = coupon_type;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getIs_have_coupon() {
            return is_have_coupon;
        }

        public void setIs_have_coupon(int is_have_coupon) {
            this.is_have_coupon = is_have_coupon;
        }
    }
}
