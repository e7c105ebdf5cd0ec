/*
 * Shows category cells in pages: each cell has a category name and image, and a tap opens
 * ShopListActivity for that category with the last stored location. BasePageAdapter takes the
 * layout from getLayoutId, creates holders through getViewHolder and passes each cell's item to
 * convert, where a null item hides the cell. Until setLocationData is called, both coordinates are
 * sent as "0".
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.pageview.adapter.BasePageAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.ShopListActivity;
import com.cyveren.everydayattention.model.TypeListModel;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.StringUtils;

public class HuiGou2Adapter extends BasePageAdapter<TypeListModel.Data, HuiGou2Adapter.MainHolder> {

    /**
     * Kept as strings and passed unchanged as intent extras.
     */
    private String mLongitude = "0";
    private String mLatitude = "0";

    public HuiGou2Adapter(Context context) {
        super(context);
    }

    /**
     * The click handler reads these fields when the tap happens, so a new location applies even to
     * cells already bound.
     */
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

        // Every view type uses the same cell layout.
        return R.layout.item_huigou_header;
    }

    @Override
    protected HuiGou2Adapter.MainHolder getViewHolder(View view, int viewType) {
        // Each cell is a quarter of the screen wide, e.g. a 1080 px screen gives 270 px cells.
        view.getLayoutParams().width = (ScreenUtils.getScreenWidth(mContext)) / 4;
        return new HuiGou2Adapter.MainHolder(view);
    }

    @Override
    protected void convert(HuiGou2Adapter.MainHolder holder, int position, TypeListModel.Data originItem,
                           int adjustedPosition, TypeListModel.Data item) {
        // A null item hides the whole cell with GONE, so it takes no space.
        if (item == null) {
            holder.llayout_root.setVisibility(View.GONE);
        } else {
            holder.llayout_root.setVisibility(View.VISIBLE);
            holder.mTitleName.setText(StringUtils.checkNull(item.getSort_name()));
            GlideUtils.load(mContext, item.getImage_url(), holder.mTitleImage);
            // A new listener per bind captures this item, so a reused holder opens the category it
            // now shows.
            holder.llayout_root.setOnClickListener(new OnItemClickListener(item));
        }

    }

    class OnItemClickListener implements View.OnClickListener {

        private TypeListModel.Data item;

        public OnItemClickListener(TypeListModel.Data item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Any exception from building or starting the intent is caught and only printed, so a
            // failed launch leaves the user on the current screen.
            try {
                Intent intent = new Intent(mContext, ShopListActivity.class);
                intent.putExtra("sort_name", item.getSort_name());
                intent.putExtra("sort_id", item.getSort_id());
                intent.putExtra("longitude", mLongitude);
                intent.putExtra("latitude", mLatitude);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class MainHolder extends RecyclerView.ViewHolder {

        private LinearLayout llayout_root;
        private TextView mTitleName;
        private ImageView mTitleImage;

        public MainHolder(View itemView) {
            super(itemView);
            llayout_root = (LinearLayout) itemView.findViewById(R.id.llayout_root);
            mTitleName = (TextView) itemView.findViewById(R.id.tv_title_name);
            mTitleImage = (ImageView) itemView.findViewById(R.id.img_title_image);
        }
    }

}
