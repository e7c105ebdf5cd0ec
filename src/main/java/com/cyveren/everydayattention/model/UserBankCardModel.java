/*
 * Holds the bank card reply as one Data with the card number, the bank name and the holder's real
 * name, each a String with no format checks. Data and each field start null and stay so unless the
 * reply sets them, so callers check before display.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of user/getUserBankCard: the user's bank card.
 */
public class UserBankCardModel {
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
         * Kept as a String so leading zeros and long digit runs survive; a long would drop leading
         * zeros and cannot hold every 19-digit value.
         */
        private String bank_card;
        private String opening_bank;
        private String realname;

        public String getBank_card() {
            return bank_card;
        }

        public void setBank_card(String bank_card) {
            this.bank_card = bank_card;
        }

        public String getOpening_bank() {
            return opening_bank;
        }

        public void setOpening_bank(String opening_bank) {
            this.opening_bank = opening_bank;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
