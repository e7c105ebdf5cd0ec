/*
 * Adapter for the image grid in ImageViewTestActivity. Each item is inflated from
 * test_item_imageview, and Picasso fills its ImageView from the item's URL.
 */
package com.cyveren.everydayattention.test;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.squareup.picasso.Picasso;

public class ImageViewTestAdapter extends RecyclerArrayAdapter<ImageViewTestModel.Results> {

    private Context mContext;

    public ImageViewTestAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Inner (non-static) class, so setData can reach the adapter's mContext for Picasso.
     */
    class ViewHolder extends BaseViewHolder<ImageViewTestModel.Results> {

        private ImageView image;

        public ViewHolder(ViewGroup parent) {
           super(parent, R.layout.test_item_imageview);
            image = (ImageView) $(R.id.image);
        }

        @Override
        public void setData(ImageViewTestModel.Results item) {
                 // The superclass call runs first. For a null item nothing is loaded, so the
                 // ImageView keeps whatever it showed before.
                 super.setData(item);
                 if (item != null) {
                   Picasso.with(mContext).load(item.getUrl()).into(image);
                 }
        }
    }
}
