/*
 * Holds the search-tab reply: the msg, code and success envelope and a List of Data tabs, each an
 * id and a title. The accessors pass references through unchanged, so list order is whatever was
 * set.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of home/listSearchActInfo: the tabs of the search screen.
 */
public class V2_SearchTabModel {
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
         * The tab key is named sys_act_id here, while the sort entries in the other models use id,
         * so code reading both must call different accessors.
         */
        private String sys_act_id;
        private String title;

        public String getSys_act_id() {
            return sys_act_id;
        }

        public void setSys_act_id(String sys_act_id) {
            this.sys_act_id = sys_act_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
