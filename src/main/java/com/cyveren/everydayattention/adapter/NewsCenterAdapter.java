/*
 * Binds news-center messages into EasyRecyclerView rows, each built from item_news_center_2. The
 * RecyclerArrayAdapter base holds the data and calls setData for each row, which copies the title,
 * body and creation time into text views and shows an unread marker for messages whose read flag
 * is 0.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.NewsCenterModel;
import com.cyveren.everydayattention.utils.StringUtils;

public class NewsCenterAdapter extends RecyclerArrayAdapter<NewsCenterModel.Data> {

    private Context mContext;

    public NewsCenterAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<NewsCenterModel.Data> {

        private TextView tv_news_title;
        private TextView tv_news_content;
        private TextView tv_news_time;
        private ImageView img_news_unread;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_news_center_2);
            tv_news_title = $(R.id.tv_news_title);
            tv_news_content = $(R.id.tv_news_content);
            tv_news_time = $(R.id.tv_news_time);
            img_news_unread = $(R.id.img_news_unread);
        }

        @Override
        public void setData(NewsCenterModel.Data news) {
            super.setData(news);
            // A null message changes nothing, so a recycled row keeps showing what it held before.
            if (news != null) {
                tv_news_title.setText(StringUtils.checkNull(news.getTitle()));
                tv_news_content.setText(StringUtils.checkNull(news.getContent()));
                tv_news_time.setText(StringUtils.checkNull(news.getCreated_at()));
                // Only an is_read of exactly 0 shows the marker; 1 or any other value hides it
                // with GONE, so it takes no space in the row.
                img_news_unread.setVisibility(news.getIs_read() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
