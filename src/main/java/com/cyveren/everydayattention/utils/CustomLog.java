/*
 * Thin wrappers over android.util.Log, one per level, each printing only when IS_DEBUGING is true.
 * IS_DEBUGING is false here, so every call does nothing.
 */
package com.cyveren.everydayattention.utils;

import android.util.Log;

/**
 * 自定义log类方便管理
 */

public class CustomLog {
    /**
     * A compile-time constant that gates all five levels at once; setting it to true turns every
     * log on.
     */
    public static final boolean IS_DEBUGING = false;//控制是否打印log

    public static void e(String TAG, String msg) {
        if (IS_DEBUGING) {
            Log.e(TAG, msg);
        }
    }


    public static void d(String TAG, String msg) {
        if (IS_DEBUGING) {
            Log.d(TAG, msg);
        }

    }


    public static void w(String TAG, String msg) {
        if (IS_DEBUGING) {
            Log.w(TAG, msg);
        }

    }


    public static void v(String TAG, String msg) {
        if (IS_DEBUGING) {
            Log.v(TAG, msg);
        }

    }


    public static void i(String TAG, String msg) {
        if (IS_DEBUGING) {
            Log.i(TAG, msg);
        }
    }


}
