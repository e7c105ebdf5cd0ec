/*
 * Holds the sort-list reply: the msg, code and success envelope and a List of Data entries, each
 * an id and a title. Setters and getters pass references through unchanged.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of home/listSysSort: the sorts of the VIP screen.
 */
public class V2_VipTypeListModel {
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

    /**
     * Declares the same id and title pair as V2_MainInfoModel.Data.SortList but as a separate
     * class, so entries from one list cannot be placed in the other without copying.
     */
    public static class Data {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
