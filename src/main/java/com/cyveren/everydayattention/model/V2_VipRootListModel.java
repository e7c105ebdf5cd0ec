/*
 * Holds a shop-list reply: the msg, code and success envelope and a List of Data shops. Each shop
 * has counts, an id, a logo, a name and a sort name, all as Strings. Accessors store and return
 * references without copying, so edits to a shop item are seen by every holder of the list.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shop/listShop for the VIP screen, same shape as HuiGouShopListModel.
 */
public class V2_VipRootListModel {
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
        /**
         * browse_count and sale_count are text, so ordering shops by them needs numeric parsing:
         * as strings, "100" comes before "20".
         */
        private String browse_count;
        private String sale_count;
        /**
         * The shop key is held as text, so match it with equals rather than ==.
         */
        private String shop_id;
        private String shop_logo;
        private String shop_name;
        /**
         * Only the sort's name is held here; this class has no field for a sort id.
         */
        private String sort_name;

        public String getBrowse_count() {
            return browse_count;
        }

        public void setBrowse_count(String browse_count) {
            this.browse_count = browse_count;
        }

        public String getSale_count() {
            return sale_count;
        }

        public void setSale_count(String sale_count) {
            this.sale_count = sale_count;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }
    }
}
