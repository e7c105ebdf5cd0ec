/*
 * Holds the reply with the fields needed to build a WeChat PayReq: the msg, code and success
 * strings plus one data object of seven strings. Gson's SerializedName ties the field mPackage to
 * its JSON key. The other fields rely on their names matching the keys exactly.
 */
package com.cyveren.everydayattention.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of pay/wxpay: the parameters of a WeChat PayReq.
 */
public class PayWeChatModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null until set, so check it before reading any payment field.
     */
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
         * All seven values are strings, timestamp included, so they are read back as text without
         * any numeric conversion.
         */
        private String appid;
        /**
         * JSON key "package", a Java keyword.
         */
        @SerializedName("package")
        private String mPackage;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        /**
         * The accessor names follow the field mPackage, not the JSON key. If the field is renamed,
         * only the annotation keeps the key mapped.
         */
        public String getmPackage() {
            return mPackage;
        }

        public void setmPackage(String mPackage) {
            this.mPackage = mPackage;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
