package com.cyveren.everydayattention.utils;

import org.json.JSONObject;

/**
 * Describe:JSON对象的简单封装：解析失败时为空对象，取不到的值为""
 */
public class JsonData {

    private final JSONObject json;

    private JsonData(JSONObject json) {
        this.json = json;
    }

    /**
     * Never throws: text that is not a JSON object (e.g. a scanned code) gives an empty JsonData.
     */
    public static JsonData create(String text) {
        JSONObject object = null;
        if (text != null) {
            try {
                object = new JSONObject(text);
            } catch (Exception e) {
                CustomLog.i("JsonData", "not a JSON object: " + text);
            }
        }
        return new JsonData(object == null ? new JSONObject() : object);
    }

    /**
     * The value as text, or "" when the key is missing or null.
     */
    public String optString(String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
