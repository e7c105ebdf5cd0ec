/*
 * Shows the same QuareActList cover-and-title rows, in the same item layout, as the plain
 * RecyclerView adapter, but is built on EasyRecyclerView's RecyclerArrayAdapter. That base class
 * holds the data and calls setData on each ViewHolder with its item. OnCreateViewHolder builds a
 * ViewHolder for the parent. setData loads the cover through GlideUtils, sets the title and sends
 * row taps to the registered OnClickListener.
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
import com.cyveren.everydayattention.model.V2_MainInfoModel;
import com.cyveren.everydayattention.utils.GlideUtils;

@Deprecated
public class V2_MainTypeAdapter extends RecyclerArrayAdapter<V2_MainInfoModel.Data.QuareActList> {
    private Context mContext;
    private OnClickListener onClickListener;

    public V2_MainTypeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_MainInfoModel.Data.QuareActList> {
        private TextView tv_type_name;
        private ImageView tv_type_img;

        /**
         * The base constructor inflates the row, and $ finds children in it. The two views are
         * found once here and reused on every rebind.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_main_type);
            tv_type_name = $(R.id.tv_type_name);
            tv_type_img = $(R.id.tv_type_img);
        }

        @Override
        public void setData(final V2_MainInfoModel.Data.QuareActList item) {
            super.setData(item);
            // With a null item nothing is rebound, so a recycled row keeps its previous image,
            // title and click listener.
            if (item != null) {
                GlideUtils.load(mContext,item.getCover_img_url(),tv_type_img);
                tv_type_name.setText(item.getTitle());
                // The listener captures this item and checks onClickListener only when tapped, so
                // a listener registered later still receives the tap.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.clcik(item);
                        }
                    }
                });
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {

        void clcik(V2_MainInfoModel.Data.QuareActList item);

    }
}
