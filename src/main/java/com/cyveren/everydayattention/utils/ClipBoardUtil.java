/*
 * Reads the text of the clipboard's first item or clears the clipboard. Reading catches every
 * failure and falls back to an empty string, so callers never get null.
 */
package com.cyveren.everydayattention.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Describe:剪贴板读取与清空
 */
public class ClipBoardUtil {

    /**
     * 获取剪贴板第一项的文字，没有时返回""
     */
    public static String paste(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = cm.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // getText is null for an item that holds only a URI or an intent, and that
                    // case also reads as "".
                    CharSequence text = clip.getItemAt(0).getText();
                    return text == null ? "" : text.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 清空剪贴板
     */
    public static void clear(Context context) {
        ShareProductUtils.clearClipboard(context);
    }
}
