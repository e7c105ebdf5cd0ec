package com.cyveren.everydayattention.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Describe:字符串工具
 */
public class StringUtils {

    /**
     * null becomes "", any other value is returned as it is.
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * An amount for display: null or empty becomes "0".
     */
    public static String checkNullNumber(String str) {
        return TextUtils.isEmpty(str) ? "0" : str;
    }

    /**
     * 拨打电话：type 1 opens the dialer with the number filled in; 2 calls at once (needs the
     * CALL_PHONE permission, which MainActivity requests).
     */
    public static void callPhone(Context context, int type, String phone) {
        Intent intent = new Intent(type == 2 ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
