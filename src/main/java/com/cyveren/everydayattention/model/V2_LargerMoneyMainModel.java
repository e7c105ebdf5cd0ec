/*
 * Holds the gold screen texts as one Data with seven string slots, value1 to value7, plus the text
 * status fields. The slots have no meaningful names, so which text goes to which view is set only
 * by the code that reads them, and renaming a field changes that pairing. All seven start null and
 * stay so unless the reply sets them.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of golds/getGoldsInfo: the texts of the gold screen.
 */
public class V2_LargerMoneyMainModel {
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
         * Each slot is independent: one can be null while the others are set, so a reader checks
         * each before placing it.
         */
        private String value1;
        private String value2;
        private String value3;
        private String value4;
        private String value5;
        private String value6;
        /**
         * The last slot. There is no array form, so an eighth text needs a new field with its own
         * getter and setter.
         */
        private String value7;

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public String getValue3() {
            return value3;
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }

        public String getValue4() {
            return value4;
        }

        public void setValue4(String value4) {
            this.value4 = value4;
        }

        public String getValue5() {
            return value5;
        }

        public void setValue5(String value5) {
            this.value5 = value5;
        }

        public String getValue6() {
            return value6;
        }

        public void setValue6(String value6) {
            this.value6 = value6;
        }

        public String getValue7() {
            return value7;
        }

        public void setValue7(String value7) {
            this.value7 = value7;
        }
    }
}
