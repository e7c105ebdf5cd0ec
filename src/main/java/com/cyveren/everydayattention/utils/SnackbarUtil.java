/*
 * Shows short-duration Toast messages, not Snackbars, from a View's context or a given Context.
 * The three-argument forms fall back to the placeholder text when the message is null or empty.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * @Description 短时Toast提示
 */
public class SnackbarUtil {

    public static void showSnackbarShort(View view, String message){
        Toast.makeText(view.getContext(),message,Toast.LENGTH_SHORT).show();
    }
    public static void showSnackbarShort(View view, String message,String placrHolderStr){
        // For example, an empty message with placeholder "none" shows "none", while "ok" shows
        // "ok".
        Toast.makeText(view.getContext(),TextUtils.isEmpty(message)?placrHolderStr:message,Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbarShort(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
    public static void showSnackbarShort(Context context, String message,String placrHolderStr){
        Toast.makeText(context,TextUtils.isEmpty(message)?placrHolderStr:message,Toast.LENGTH_SHORT).show();
    }
}
