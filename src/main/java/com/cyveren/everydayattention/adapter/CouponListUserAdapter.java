/*
 * Binds CouponListModel.Data to item_coupon_user rows as a read-only display: the description, the
 * validity range and the amount text chosen by coupon_type, with no claim button, check icon or
 * click callback. It shares its model class with the find list, so both show the same coupon data
 * in different layouts.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.CouponListModel;

/***
 * 页面描述：优惠券列表数据适配器
 */
public class CouponListUserAdapter extends RecyclerArrayAdapter<CouponListModel.Data> {

    private Context mContext;

    public CouponListUserAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<CouponListModel.Data> {

        private TextView tv_reduce_price = $(R.id.tv_reduce_price);
        private TextView tv_total_price = $(R.id.tv_total_price);
        private TextView tv_coupon_type = $(R.id.tv_coupon_type);
        private TextView tv_coupon_introduce = $(R.id.tv_coupon_introduce);
        private TextView tv_coupon_time = $(R.id.tv_coupon_time);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_user);
        }

        @Override
        public void setData(final CouponListModel.Data item) {
            super.setData(item);
            // A null item leaves the recycled row showing whatever it displayed before, since
            // nothing is reset on that path.
            if (item != null) {

                tv_coupon_introduce.setText(item.getCoupon_content());
                String startTime = item.getBegin_time();
                String endTime = item.getEnd_time();
                // The times are placed between the prefix and "~" without formatting; a null value
                // prints as "null".
                tv_coupon_time.setText("有效期：" + startTime + "~" + endTime);
                int coupon_type = item.getCoupon_type();
                // Type 1 yields coupon_red plus a threshold line from coupon_full; for example,
                // red 20 and full 200 give "20" and 满200元可用. Type 2 yields coupon_the with fixed
                // text. All other values, including 0, fall back to coupon_price and
                // coupon_discount followed by 折.
                if (coupon_type == 1) {
                    tv_coupon_type.setText("满减券");
                    tv_reduce_price.setText("" + item.getCoupon_red());
                    tv_total_price.setText("满" + item.getCoupon_full() + "元可用");
                } else if (coupon_type == 2) {
                    tv_coupon_type.setText("抵用券");
                    tv_reduce_price.setText("" + item.getCoupon_the());
                    tv_total_price.setText("可直接抵扣");
                } else {
                    tv_coupon_type.setText("联盟券");
                    tv_reduce_price.setText("" + item.getCoupon_price());
                    tv_total_price.setText("" + item.getCoupon_discount() + "折");
                }
            }
        }
    }
}
