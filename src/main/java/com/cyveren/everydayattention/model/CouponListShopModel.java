/*
 * Holds a coupon-list response: an envelope with msg, code and a success value, plus a list of
 * Data entries, one per coupon. Besides the coupon's received fields, Data keeps two extra values,
 * check and is_have_coupon, which start at false and 1 and change only through their setters.
 * Apart from toString, each method is a plain getter or setter. Both classes override toString to
 * print every field for logging.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

public class CouponListShopModel {

    /**
     * msg :
     * code : 200
     * data : [{"coupon_type":1,"coupon_full":5,"coupon_red":3,"coupon_the":8,"coupon_id":"a068ada9699b4d0c80884dc30612a40d","coupon_content":"5元\"为5元现金券！0256890.23\"","num":"","coupon_price":"0.23","coupon_discount":5,"coupon_img":"","begin_time":"2019-05-07 00:00:00","end_time":"2019-05-10 00:00:00"}]
     * success : true
     */

    private String msg;
    /**
     * code is kept as a String rather than a number, so any check against it is a text comparison.
     */
    private String code;
    /**
     * success is held as a String rather than a boolean, so any test on it compares text.
     */
    private String success;
    /**
     * Null until setData runs, so readers of this list must handle null as well as empty.
     */
    private List<Data> data;

    /**
     * Returns msg unchanged; it may be empty text.
     */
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

    /**
     * Returns the stored list reference itself, so changes made through it are visible in this
     * object.
     */
    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through List.toString, which calls each Data's toString; success is printed
        // after data even though it is declared before it.
        return "CouponListShopModel{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", success='" + success + '\'' +
                '}';
    }

    /**
     * One coupon entry. Numeric fields are 0 and String fields are null until set, except
     * is_have_coupon.
     */
    public static class Data {
        /**
         * coupon_type : 1
         * coupon_full : 5
         * coupon_red : 3
         * coupon_the : 8
         * coupon_id : a068ada9699b4d0c80884dc30612a40d
         * coupon_content : 5元"为5元现金券！0256890.23"
         * num :
         * coupon_price : 0.23
         * coupon_discount : 5
         * coupon_img :
         * begin_time : 2019-05-07 00:00:00
         * end_time : 2019-05-10 00:00:00
         */

        public boolean isCheck() {
            // check holds selection state on the entry itself, so the flag travels with this
            // object wherever it is passed.
            return check;
        }

        /**
         * Changing check here is the only way the flag moves away from its false default.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }

        private String coupon_id;
        /**
         * coupon_type is an int code; nothing in this class branches on its value.
         */
        private int coupon_type;
        private String coupon_content;
        private int coupon_full;
        private int coupon_red;
        private int coupon_discount;
        /**
         * coupon_the is a double while coupon_full, coupon_red and coupon_discount are ints, so
         * only this amount can keep a fraction.
         */
        private double coupon_the;
        /**
         * num and coupon_price are Strings that may be empty, so callers must parse them before
         * doing any arithmetic.
         */
        private String num;
        private String coupon_price;
        private String coupon_img;
        /**
         * begin_time and end_time are kept as raw text; nothing here parses or compares them.
         */
        private String begin_time;
        private String end_time;
        /**
         * Starts at 1, so an entry reports 1 unless setIs_have_coupon changes it.
         */
        private int is_have_coupon = 1;
        /**
         * Defaults to false and changes only through setCheck.
         */
        private boolean check;

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(int coupon_type) {
            this.coupon_type = coupon_type;
        }

        public String getCoupon_content() {
            return coupon_content;
        }

        public void setCoupon_content(String coupon_content) {
            this.coupon_content = coupon_content;
        }

        public int getCoupon_full() {
            return coupon_full;
        }

        public void setCoupon_full(int coupon_full) {
            this.coupon_full = coupon_full;
        }

        public int getCoupon_red() {
            return coupon_red;
        }

        public void setCoupon_red(int coupon_red) {
            this.coupon_red = coupon_red;
        }

        public int getCoupon_discount() {
            return coupon_discount;
        }

        public void setCoupon_discount(int coupon_discount) {
            this.coupon_discount = coupon_discount;
        }

        public double getCoupon_the() {
            return coupon_the;
        }

        public void setCoupon_the(double coupon_the) {
            this.coupon_the = coupon_the;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(String coupon_price) {
            this.coupon_price = coupon_price;
        }

        public String getCoupon_img() {
            return coupon_img;
        }

        public void setCoupon_img(String coupon_img) {
            this.coupon_img = coupon_img;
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

        /**
         * Includes is_have_coupon and check, so logs show the client-side state next to the
         * received fields.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "coupon_id='" + coupon_id + '\'' +
                    ", coupon_type=" + coupon_type +
                    ", coupon_content='" + coupon_content + '\'' +
                    ", coupon_full=" + coupon_full +
                    ", coupon_red=" + coupon_red +
                    ", coupon_discount=" + coupon_discount +
                    ", coupon_the=" + coupon_the +
                    ", num='" + num + '\'' +
                    ", coupon_price='" + coupon_price + '\'' +
                    ", coupon_img='" + coupon_img + '\'' +
                    ", begin_time='" + begin_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", is_have_coupon=" + is_have_coupon +
                    ", check=" + check +
                    '}';
        }
    }
}
