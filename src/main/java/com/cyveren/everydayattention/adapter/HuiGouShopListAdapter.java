/*
 * Lists shops with name, category, sales count, follower count and logo. Each logo is loaded as a
 * bitmap by Glide into a target kept per holder; a bitmap wider or taller than 1000 px is scaled
 * to 800 px wide, with height in proportion, before display. Before each new load the holder's
 * previous target is cleared and the image blanked, so a recycled row does not show or receive the
 * logo of the item it showed before.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.HuiGouShopListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.view.SmartImageView;

public class HuiGouShopListAdapter extends RecyclerArrayAdapter<HuiGouShopListModel.Data> {

    private Context mContext;

    public HuiGouShopListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HuiGouShopListModel.Data> {

        private SmartImageView img_shop_pic = (SmartImageView) $(R.id.img_shop_pic);
        private TextView tv_type_name = (TextView) $(R.id.tv_type_name);
        private TextView tv_shop_name = (TextView) $(R.id.tv_shop_name);
        private TextView mTvGoodsCount = (TextView) $(R.id.tv_goods_count);
        private TextView tv_follow_count = (TextView) $(R.id.tv_follow_count);
        /**
         * Glide target of this holder's current logo load, kept so the next bind can clear it.
         */
        private SimpleTarget<Bitmap> mLogoTarget;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_huigou_shop);
            img_shop_pic.setRatio(1f);
        }

        @Override
        public void setData(final HuiGouShopListModel.Data data) {
            super.setData(data);
            tv_shop_name.setText(StringUtils.checkNull(data.getShop_name()));
            tv_type_name.setText(StringUtils.checkNull(data.getSort_name()));
            mTvGoodsCount.setText("销量：" + data.getSale_count());
            tv_follow_count.setText("关注人数：" + data.getBrowse_count());

            // Clearing the old target cancels its request, so a slow load started for the previous
            // item cannot overwrite this row's image.
            if (mLogoTarget != null) {
                Glide.with(mContext).clear(mLogoTarget);
            }
            // Blanks the view until the new bitmap arrives.
            img_shop_pic.setImageDrawable(null);
            mLogoTarget = Glide.with(mContext)
                    .asBitmap().load(data.getShop_logo()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                        transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    CustomLog.e(data.getShop_logo() + "====压缩前===", "    width: " + width + "   height:" + height);
                    // Only bitmaps over 1000 px on a side are scaled, e.g. 2000 x 1500 becomes 800
                    // x 600, while 900 x 900 is shown as loaded.
                    if (width > 1000 || height > 1000) {

                        // Integer arithmetic multiplies first, then divides: 1500 * 800 / 2000 =
                        // 600.
                        resource = resizeImage(resource, 800, (height * 800 / width));
                        CustomLog.e(data.getShop_logo() + "====压缩后===", "    width: " + resource.getWidth() + "   " +
                                                                                  "height:" + resource.getHeight());
                    }
                    img_shop_pic.setImageBitmap(resource);

                }
            });

        }


        /**
         * Scales BitmapOrg to exactly w x h using separate horizontal and vertical factors in a
         * Matrix, e.g. 2000 x 1500 to 800 x 600 gives 0.4 on both axes; the true flag turns on
         * filtering while drawing.
         */
        public Bitmap resizeImage(Bitmap BitmapOrg, int w, int h) {
            int width = BitmapOrg.getWidth();
            int height = BitmapOrg.getHeight();
            int newWidth = w;
            int newHeight = h;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
            return resizedBitmap;
        }
    }

}
