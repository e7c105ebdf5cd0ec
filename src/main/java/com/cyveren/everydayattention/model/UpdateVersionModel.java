/*
 * Holds the newest-version reply: one Data with a download URL, a force-update flag and the
 * release-notes text, none of them parsed. Data itself can be null, so callers check it before
 * reading any field.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of version/getAppVersion: the newest app version.
 */
public class UpdateVersionModel {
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
         * Stored as given; not checked to be a well-formed URL.
         */
        private String download_url;
        /**
         * The flag is a String, not a boolean, so a check must compare its text, and a null value
         * matches neither branch unless handled first.
         */
        private String is_force_update;
        private String version_content;

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getIs_force_update() {
            return is_force_update;
        }

        public void setIs_force_update(String is_force_update) {
            this.is_force_update = is_force_update;
        }

        public String getVersion_content() {
            return version_content;
        }

        public void setVersion_content(String version_content) {
            this.version_content = version_content;
        }
    }
}
