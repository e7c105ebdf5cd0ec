/*
 * Holds the recommend-sorts reply: the msg, code and success strings plus a list of sorts. Each
 * sort has an image, an id and name, a list of member products and a list of plain products. The
 * plain products reuse Recommend5TwoModel.Data, so a field added or renamed there changes how both
 * replies are read. Each sort also carries a check flag that the screen sets on the parsed
 * objects.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of recommend/listRecommendProduct: the recommend sorts.
 */
public class Recommend5Model {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null until set, so check it before iterating.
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

    /**
     * One sort. Its own image_url is separate from the images of its products.
     */
    public static class Data {
        private String image_url;
        /**
         * member_product and product_list are separate lists with different item types, and either
         * may stay null until set.
         */
        private List<MemberProduct> member_product;
        /**
         * Items of the other model: Recommend5TwoModel.Data.
         */
        private List<Recommend5TwoModel.Data> product_list;
        /**
         * sort_id is a string, so matching a sort compares text with equals, not ==.
         */
        private String sort_id;
        private String sort_name;
        /**
         * Set by the screen, not in the JSON.
         */
        private boolean check;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public List<MemberProduct> getMember_product() {
            return member_product;
        }

        public void setMember_product(List<MemberProduct> member_product) {
            this.member_product = member_product;
        }

        public List<Recommend5TwoModel.Data> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<Recommend5TwoModel.Data> product_list) {
            this.product_list = product_list;
        }

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }

        /**
         * Reads false after parsing. Nothing here clears the flags of the other sorts, so keeping
         * one sort checked at a time is up to the caller.
         */
        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        /**
         * One member product. Unlike Recommend5TwoModel.Data it also has original_price, and every
         * price here is a string, e.g. "19.9" must be parsed before comparing it with
         * original_price.
         */
        public static class MemberProduct {
            private String bg_img_url;
            private String original_price;
            private String product_id;
            private String product_name;
            private String product_price;

            public String getBg_img_url() {
                return bg_img_url;
            }

            public void setBg_img_url(String bg_img_url) {
                this.bg_img_url = bg_img_url;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(String original_price) {
                this.original_price = original_price;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_price() {
                return product_price;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
            }
        }
    }
}
