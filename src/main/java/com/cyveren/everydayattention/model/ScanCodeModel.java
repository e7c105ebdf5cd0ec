/*
 * Holds the parsed reply of the invite-code call. It has three text status fields (msg, code and
 * success) and one Data object whose only field is extension_or_code. Nothing here checks or
 * converts values, so a caller reading getData().getExtension_or_code() must handle a null Data or
 * a null code first.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of extension/getUserExtensionOrCode: the user's invite code.
 */
public class ScanCodeModel {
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
        private String extension_or_code;

        public String getExtension_or_code() {
            return extension_or_code;
        }

        public void setExtension_or_code(String extension_or_code) {
            this.extension_or_code = extension_or_code;
        }
    }
}
