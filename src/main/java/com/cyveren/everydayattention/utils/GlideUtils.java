/*
 * Loads an image URL into an ImageView with Glide.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 加载
 */
public class GlideUtils {

    // 加载单纯图片
    public static void load(Context context, String url, ImageView imageView) {
        // A null or empty url is replaced by the text "null", so load never gets null.
        // thumbnail(0.5f) first shows a half-size version.
        Glide.with(context)
                .load(TextUtils.isEmpty(url) ? "null" : url)
                .thumbnail(0.5f)
                .into(imageView);
    }
}
