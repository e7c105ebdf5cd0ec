/*
 * Holds a frame reply as one Data of two ints, golds and is_have_frame, beside the usual text
 * status fields. Unlike most models here these are primitives, so a missing key leaves 0 instead
 * of null, and callers cannot tell absent from zero.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of the gold frame calls: whether a frame shows and its golds.
 */
public class V2_GetFrameInfoModel {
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
        private int golds;
        /**
         * An int flag with no range check; any value is stored as sent.
         */
        private int is_have_frame;

        public int getGolds() {
            return golds;
        }

        public void setGolds(int golds) {
            this.golds = golds;
        }

        public int getIs_have_frame() {
            return is_have_frame;
        }

        public void setIs_have_frame(int is_have_frame) {
            this.is_have_frame = is_have_frame;
        }
    }
}
