/*
 * Binds CouponListModel.Data to item_coupon_find rows and lets the user claim a coupon. setData
 * fills in the description and the validity range, then picks the amount and condition text by
 * coupon_type. It then shows either the claim button (tv_status_chek) or the already-held marker
 * (tv_status_unchek), depending on is_have_coupon. A tap on the claim button passes its item to
 * the OnGetCouponListener registered through setOnGetCouponListener. The listener is looked up
 * when the tap happens, so it may be registered before or after rows are bound.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.CouponListModel;

/***
 * 页面描述：优惠券列表数据适配器
 */
public class CouponListFindAdapter extends RecyclerArrayAdapter<CouponListModel.Data> {

    private Context mContext;
    /**
     * Null until setOnGetCouponListener is called; taps made while it is null are dropped.
     */
    private OnGetCouponListener onGetCouponListener;

    public CouponListFindAdapter(Context context) {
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
        private TextView tv_status_chek = $(R.id.tv_status_chek);
        private TextView tv_status_unchek = $(R.id.tv_status_unchek);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_find);
        }

        @Override
        public void setData(final CouponListModel.Data item) {
            super.setData(item);
            if (item != null) {
                tv_coupon_introduce.setText(item.getCoupon_content());
                String startTime = item.getBegin_time();
                String endTime = item.getEnd_time();
                // Begin and end times are joined with "~" exactly as given; a null time appears as
                // the text "null".
                tv_coupon_time.setText("有效期：" + startTime + "~" + endTime);
                int coupon_type = item.getCoupon_type();
                // Type 1 shows coupon_red as the amount and coupon_full as the spending threshold;
                // for example, red 10 and full 100 give "10" and 满100元可用. Type 2 shows coupon_the
                // with a fixed direct-deduction line. Any other value, including 0, falls to the
                // last branch, which uses coupon_price and coupon_discount followed by 折.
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
                int mIshaveCoupon = item.getIs_have_coupon();
                // An is_have_coupon of 1 hides the claim button and shows the held marker; any
                // other value does the reverse. Both views are set every time because the holder
                // may be reused for a coupon in the other state.
                if (mIshaveCoupon == 1) {
                    tv_status_chek.setVisibility(View.GONE);
                    tv_status_unchek.setVisibility(View.VISIBLE);
                } else {
                    tv_status_chek.setVisibility(View.VISIBLE);
                    tv_status_unchek.setVisibility(View.GONE);
                }
                // A new listener is attached on every bind so that it captures this item, and a
                // recycled holder never reports the coupon it showed before. Because
                // tv_status_chek is GONE for held coupons, this listener can only fire for coupons
                // not yet held.
                tv_status_chek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onGetCouponListener != null) {
                            onGetCouponListener.click(item);
                        }
                    }
                });
            }
        }
    }

    public void setOnGetCouponListener(OnGetCouponListener onGetCouponListener) {
        this.onGetCouponListener = onGetCouponListener;
    }

    /**
     * Callback invoked with the coupon whose claim button was tapped.
     */
    public interface OnGetCouponListener {
        void click(CouponListModel.Data item);

    }
}
