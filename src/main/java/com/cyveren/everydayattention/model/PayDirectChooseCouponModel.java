/*
 * Holds the reply of a coupon choice: the msg, code and success strings plus one data object with
 * two double amounts, read back as set.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of shop/choseCoupon: the discount and the amount left to pay.
 */
public class PayDirectChooseCouponModel {
    private String msg;
    private String code;
    private String success;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Both amounts are doubles that default to 0.0 when never set, so a zero discount and an
         * absent one look the same. Money in doubles can carry rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double discount_price;
        private double total_amount;

        public double getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(double discount_price) {
            this.discount_price = discount_price;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }
    }
}
