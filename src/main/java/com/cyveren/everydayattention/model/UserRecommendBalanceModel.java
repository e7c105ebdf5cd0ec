/*
 * Holds the reward balance reply as one Data with three amounts, cash_deduction, extension_price
 * and full_price, each a String. No relation among the three is computed or checked here; if a
 * screen shows one derived from the others, that arithmetic is its own.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of extension/getUserExtensionPrice: the reward balance.
 */
public class UserRecommendBalanceModel {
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
         * All three amounts stay as text. Parsed as BigDecimal, "0.10" plus "0.20" gives exactly
         * 0.30, while doubles give 0.30000000000000004.
         */
        private String cash_deduction;
        private String extension_price;
        private String full_price;

        public String getCash_deduction() {
            return cash_deduction;
        }

        public void setCash_deduction(String cash_deduction) {
            this.cash_deduction = cash_deduction;
        }

        public String getExtension_price() {
            return extension_price;
        }

        public void setExtension_price(String extension_price) {
            this.extension_price = extension_price;
        }

        public String getFull_price() {
            return full_price;
        }

        public void setFull_price(String full_price) {
            this.full_price = full_price;
        }
    }
}
