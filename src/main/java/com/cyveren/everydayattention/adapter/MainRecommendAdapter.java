/*
 * Shows recommended items as images; RecyclerArrayAdapter stores the strings, and setData loads a
 * single fixed image URL into every row rather than the item's own string.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.squareup.picasso.Picasso;

public class MainRecommendAdapter extends RecyclerArrayAdapter<String> {

    private Context mContext;

    public MainRecommendAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {

        private ImageView img_good_pic = (ImageView) $(R.id.img_good_pic);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_main_recommend);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            // A null item loads nothing, so the image view keeps whatever it showed before; every
            // non-null string loads the same fixed image.
            if (data != null) {
                Picasso.with(mContext).load("https://ww1.sinaimg.cn/large/0065oQSqly1ftdtot8zd3j30ju0pt137.jpg")
                       .into(img_good_pic);
            }
        }
    }
}
