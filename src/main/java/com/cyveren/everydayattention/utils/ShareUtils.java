/*
 * Builds plain-text share intents and opens the system chooser with them; every public method ends
 * in startShare. Page shares join the title, description and url on separate lines. The variant
 * with a share key also puts that key on the clipboard and in the preferences before appending it
 * to the text.
 */
package com.cyveren.everydayattention.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Describe:分享（系统分享面板）
 */
public class ShareUtils {

    /**
     * 分享文字（已包含链接）
     */
    public static void shareTetx(Context context, String text) {
        startShare(context, null, text);
    }

    /**
     * 分享网页：标题、描述和链接。The image URL is not sent: the system share sheet carries text only.
     */
    public static void showShareWithUrl(Context context, String url, String title, String desc, String imageUrl) {
        startShare(context, title, buildText(url, title, desc));
    }

    /**
     * 分享网页并附带商品口令：口令复制到剪贴板，接收方的应用从剪贴板读取（V2_ShareKeyActivity）。
     * The key is also stored as LOCAL_SHARE_KEY (V2_ShareKeyActivity compares with it only when its CHECK_LOCAL is on).
     */
    public static void showShareWithUrlMore(Context context, String url, String title, String desc, String imageUrl, String shareKey) {
        // An empty or null key skips both the clipboard copy and the stored value, leaving any
        // earlier LOCAL_SHARE_KEY in place.
        if (!TextUtils.isEmpty(shareKey)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("share_key", shareKey));
            }
            Preference.putString("LOCAL_SHARE_KEY", shareKey);
        }
        String text = buildText(url, title, desc);
        if (!TextUtils.isEmpty(shareKey)) {
            text = text + "\n" + shareKey;
        }
        startShare(context, title, text);
    }

    private static String buildText(String url, String title, String desc) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(desc)) {
            sb.append(desc).append('\n');
        }
        // A null url adds nothing; with title A, no description and url u, the text is A, a line
        // break, then u.
        sb.append(StringUtils.checkNull(url));
        return sb.toString();
    }

    private static void startShare(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // An activity started from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure to start is only printed, so the user sees nothing happen.
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
