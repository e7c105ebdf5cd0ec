/*
 * Gives static access to one private SharedPreferences file, fetched on every call through
 * BaseApplication.getContext(). Writes use apply, which returns before the disk write finishes,
 * while reads in the same process already see the new value.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyveren.everydayattention.base.BaseApplication;

/**
 * Describe:SharedPreferences的静态封装，使用Application的Context
 */
public class Preference {

    private static final String PREFERENCE_NAME = "everydayattention";

    private Preference() {
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public static String getString(String key) {
        String value = getPreferences().getString(key, "");
        return value == null ? "" : value;
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * 清除所有保存的数据
     */
    public static void ClearDate() {
        // Removes every key in this file, not only the keys written through this class.
        getPreferences().edit().clear().apply();
    }
}
