/*
 * Holds the reward ledger reply as a list of entries, each with an image URL, a text description,
 * a creation time, an amount and an int type. Time and amount arrive as strings and are stored
 * unparsed, so sorting by time or summing amounts needs explicit conversion by the caller.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of extension/listUserExtensionPriceDetail: the reward ledger.
 */
public class SuperVIPDetailedModel {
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
        private String content;
        private String created_at;
        /**
         * Amount kept as text exactly as received; a value such as "12.50" keeps its trailing
         * zero, which parsing to a double would drop.
         */
        private String price;
        /**
         * An int that is 0 when never set, so a missing type cannot be told apart from an explicit
         * 0.
         */
        private int type;

        public String getBg_image_url() {
            return bg_image_url;
        }

        public void setBg_image_url(String bg_image_url) {
            this.bg_image_url = bg_image_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
