/*
 * RecyclerArrayAdapter that lists push notifications stored as JPushNewsItem. Each row, in the
 * v2_item_news_right_2 layout, shows a cover image, title, content, push time and an unread
 * marker. The ViewHolder finds its views once. setData uses the app icon when there is no cover
 * URL, and otherwise loads the URL with Glide using that same icon as placeholder and error image.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.sqlite.JPushNewsItem;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.view.SmartImageView;

public class V2_NewsRightAdapter2 extends RecyclerArrayAdapter<JPushNewsItem> {
    private Context mContext;

    public V2_NewsRightAdapter2(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<JPushNewsItem> {
        private SmartImageView img_message_cover;
        private TextView tv_news_title;
        private TextView tv_news_content;
        private TextView tv_news_time;
        private ImageView img_news_unread;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_news_right_2);
            img_message_cover = $(R.id.img_message_cover);
            tv_news_title = $(R.id.tv_news_title);
            tv_news_content = $(R.id.tv_news_content);
            tv_news_time = $(R.id.tv_news_time);
            img_news_unread = $(R.id.img_news_unread);
        }

        @Override
        public void setData(JPushNewsItem item) {
            super.setData(item);
            // With a null item binding is skipped, so a recycled row keeps the previous
            // notification's content.
            if (item != null) {
                // A null or empty URL needs no network request, and setting the icon directly also
                // replaces any cover left from an earlier bind.
                if (TextUtils.isEmpty(item.getCover_img_url())) {
                    img_message_cover.setImageResource(R.drawable.icon);
                } else {
                    // The same icon is used while loading and on failure, so a slow or failed load
                    // looks the same as the no-URL case.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.icon);
                    options.error(R.drawable.icon);
                    Glide.with(mContext).load(item.getCover_img_url()).apply(options).into(img_message_cover);
                }
                tv_news_title.setText(StringUtils.checkNull(item.getTitle()));
                tv_news_content.setText(StringUtils.checkNull(item.getContent()));
                tv_news_time.setText(StringUtils.checkNull(item.getPush_time()));
                // An isRead of 0 shows the unread dot. Any other value hides it. It is set on
                // every bind, so a recycled row never keeps a stale dot.
                img_news_unread.setVisibility(item.getIsRead() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
