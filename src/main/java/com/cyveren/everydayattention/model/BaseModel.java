package com.cyveren.everydayattention.model;

/**
 * Plain response with no data: code is "200" on success, msg is the text to show.
 */
public class BaseModel {
    private String msg;
    /**
     * A String, compare with "200" as text.
     */
    private String code;
    private String success;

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
}
