/*
 * Holds the list of users reached indirectly through invites. Each entry has an image URL, a
 * creation time, an indirect_add_price amount and a mobile number, all as strings, beside the text
 * status fields. Nothing here parses or sorts the entries, so the list keeps whatever order and
 * format the reply gives.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of extension/listIndirectExtension: indirect invitees.
 */
public class SuperVIPRecommendRecord2Model {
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
        private String bg_image_url;
        private String created_at;
        /**
         * Counterpart of add_price in the direct-invite model; code handling both lists must call
         * the getter that matches each one.
         */
        private String indirect_add_price;
        /**
         * Held as the full string received; any masking for display is left to the caller.
         */
        private String mobile;

        public String getBg_image_url() {
            return bg_image_url;
        }

        public void setBg_image_url(String bg_image_url) {
            this.bg_image_url = bg_image_url;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getIndirect_add_price() {
            return indirect_add_price;
        }

        public void setIndirect_add_price(String indirect_add_price) {
            this.indirect_add_price = indirect_add_price;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
