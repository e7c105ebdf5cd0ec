package com.cyveren.everydayattention.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyveren.everydayattention.R;
import com.squareup.picasso.Picasso;

/**
 * 图片加载工具
 */
public class ImageLoadUtils {


    /**
     * 加载图片 毕加索
     *
     * @param context      上下文
     * @param imageUrl     图片的链接
     * @param mImageView   图片加载的ImageView
     */
    public static void loadPicsso(Context context, String imageUrl, ImageView mImageView) {
        // As in every url method here, an empty or null url is replaced by the text "null", so the
        // loader never receives null.
        Picasso.with(context)
                .load(TextUtils.isEmpty(imageUrl) ? "null" : imageUrl)
                .into(mImageView);
    }


    /**
     * 加载图片 毕加索
     *
     * @param context        上下文
     * @param imageUrl       图片的链接
     * @param mImageView     图片加载的ImageView
     */
    public static void loadPicssAll(Context context, String imageUrl, ImageView mImageView) {
        // Same as loadPicsso, plus a placeholder while loading and an error drawable when the load
        // fails.
        Picasso.with(context)
                .load(TextUtils.isEmpty(imageUrl) ? "null" : imageUrl)
                .placeholder(R.drawable.icon_svg_image_loading)
                .error(R.drawable.icon_svg_image_error)
                .into(mImageView);
    }


    /**
     * glide加载图片
     *
     * @param context        上下文
     * @param imageUrl       图片的链接
     * @param mImageView     图片加载的ImageView
     */
    public static void loadGlide(Context context, String imageUrl, ImageView mImageView) {
        Glide.with(context)
                .load(TextUtils.isEmpty(imageUrl) ? "null" : imageUrl)
                .into(mImageView);
    }


    /**
     * glide加载本地的图片
     *
     * @param context        上下文
     * @param mImageaId       图片的资源id
     * @param mImageView     图片加载的ImageView
     */
    public static void loadGlide(Context context, Integer mImageaId, ImageView mImageView) {
        // The resource id is passed as is, with no empty check. A literal null argument is
        // ambiguous between the String and Integer overloads and will not compile.
        Glide.with(context)
                .load(mImageaId)
                .into(mImageView);
    }


    /**
     * glide加载图片
     *
     * @param context        上下文
     * @param imageUrl       图片的链接
     * @param mImageView     图片加载的ImageView
     */
    public static void loadGlideAll(Context context, String imageUrl, ImageView mImageView) {
        // The All methods share this setup: a placeholder while fetching and an error drawable
        // when the load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_svg_image_loading);
        options.error(R.drawable.icon_svg_image_error);
        Glide.with(context)
                .load(TextUtils.isEmpty(imageUrl) ? "null" : imageUrl)
                .apply(options)
                .into(mImageView);
    }


    /**
     * glide加载图片(压缩图片)
     *
     * @param context        上下文
     * @param imageUrl       图片的链接
     * @param mImageView     图片加载的ImageView
     */
    public static void loadGlideAllResize(Context context, String imageUrl, ImageView mImageView) {
        // DiskCacheStrategy.ALL keeps both the fetched image and the resized image on disk.
        // thumbnail(0.5f) shows a half-size version first.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.icon_svg_image_loading);
        options.error(R.drawable.icon_svg_image_error);

        Glide.with(context)
                .load(TextUtils.isEmpty(imageUrl) ? "null" : imageUrl)
                .apply(options)
                .thumbnail(0.5f)
                .into(mImageView);
    }


    /**
     * glide加载本地图片
     *
     * @param context        上下文
     * @param mImageaId       图片的资源id
     * @param mImageView     图片加载的ImageView
     */
    public static void loadGlideAll(Context context, Integer mImageaId, ImageView mImageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_svg_image_loading);
        options.error(R.drawable.icon_svg_image_error);

        Glide.with(context)
                .load(mImageaId)
                .apply(options)
                .into(mImageView);
    }


}
