/*
 * Page-style adapter on BasePageAdapter that shows CircularActList entries as cells a quarter of
 * the screen wide, each with a title and a cover image, and sends taps to a registered
 * OnClickListener. BasePageAdapter supplies mContext and asks this class for the layout id, the
 * holder and the binding of each cell. convert may receive a null item, and such cells are hidden.
 * Longitude and latitude passed to setLocationData start as "0" and are stored in fields.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.pageview.adapter.BasePageAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_MainInfoModel;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.StringUtils;

public class V2_MainTypeTopAdapter extends BasePageAdapter<V2_MainInfoModel.Data.CircularActList, V2_MainTypeTopAdapter.MainHolder> {
    private OnClickListener onClickListener;

    private String mLongitude = "0";
    private String mLatitude = "0";

    public V2_MainTypeTopAdapter(Context context) {
        super(context);
    }

    public void setLocationData(String longitude, String latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_huigou_header;
    }

    @Override
    protected MainHolder getViewHolder(View itemview, int viewType) {
        // Each cell is a quarter of the screen width, so four fit across. For example, a width of
        // 1080 gives 270 and a width of 1081 also gives 270, because of integer division. This
        // step needs the inflated view to already have layout params.
        itemview.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) / 4;
        return new MainHolder(itemview);
    }

    @Override
    protected void convert(MainHolder holder, int position,final V2_MainInfoModel.Data.CircularActList originItem, int pos, final V2_MainInfoModel.Data.CircularActList item) {
        // A null item collapses the cell with GONE so it takes no space. The else branch sets
        // VISIBLE again because a recycled holder may have been hidden by an earlier null item.
        if (item == null) {
            holder.llayout_root.setVisibility(View.GONE);
        } else {
            holder.llayout_root.setVisibility(View.VISIBLE);
            holder.mTitleName.setText(StringUtils.checkNull(item.getTitle()));
            GlideUtils.load(mContext,item.getCover_img_url(),holder.mTitleImage);
            // A fresh OnItemClickListener on each bind ties the click to this item rather than to
            // a position.
            holder.llayout_root.setOnClickListener(new OnItemClickListener(item));
        }
    }

    /**
     * Keeps the item it was created for and reads onClickListener at click time, so a listener set
     * after binding still receives taps.
     */
    class OnItemClickListener implements View.OnClickListener {
        private V2_MainInfoModel.Data.CircularActList item;

        public OnItemClickListener(V2_MainInfoModel.Data.CircularActList item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.clcik(item);
            }
        }
    }

    /**
     * Looks up the root, title and image views once per inflated cell. convert toggles the root's
     * visibility and fills the other two.
     */
    class MainHolder extends RecyclerView.ViewHolder {
        private TextView mTitleName;
        private ImageView mTitleImage;
        private LinearLayout llayout_root;

        public MainHolder(View itemView) {
            super(itemView);
            llayout_root = (LinearLayout) itemView.findViewById(R.id.llayout_root);
            mTitleName = (TextView) itemView.findViewById(R.id.tv_title_name);
            mTitleImage = (ImageView) itemView.findViewById(R.id.img_title_image);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {

        void clcik(V2_MainInfoModel.Data.CircularActList item);

    }
}
