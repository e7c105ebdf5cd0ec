/*
 * Binds CouponListShopModel.Data to item_coupon_shop rows using the same coupon_type rules as the
 * find list. Each row also gets a tick icon driven by the item's isCheck flag. Selection lives on
 * the items, not in the adapter, so code that flips isCheck must refresh the adapter to redraw the
 * tick.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.CouponListShopModel;

/***
 * 页面描述：优惠券列表数据适配器
 */
public class CouponListShopAdapter extends RecyclerArrayAdapter<CouponListShopModel.Data> {

    private Context mContext;
    private OnGetCouponListener onGetCouponListener;

    public CouponListShopAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<CouponListShopModel.Data> {

        private TextView tv_reduce_price = $(R.id.tv_reduce_price);
        private TextView tv_total_price = $(R.id.tv_total_price);
        private TextView tv_coupon_type = $(R.id.tv_coupon_type);
        private TextView tv_coupon_introduce = $(R.id.tv_coupon_introduce);
        private TextView tv_coupon_time = $(R.id.tv_coupon_time);
        private TextView tv_status_chek = $(R.id.tv_status_chek);
        private TextView tv_status_unchek = $(R.id.tv_status_unchek);
        private ImageView img_check_status = $(R.id.img_check_status);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_shop);
        }

        @Override
        public void setData(final CouponListShopModel.Data item) {
            super.setData(item);
            if (item != null) {
                tv_coupon_introduce.setText(item.getCoupon_content());
                String startTime = item.getBegin_time();
                String endTime = item.getEnd_time();
                // A null begin or end time is concatenated as the text "null".
                tv_coupon_time.setText("有效期：" + startTime + "~" + endTime);
                int coupon_type = item.getCoupon_type();
                // Type 1 uses coupon_red and coupon_full; for example, 5 off with a threshold of
                // 50 gives "5" and 满50元可用. Type 2 uses coupon_the with fixed text. Any other
                // value, 0 included, shows coupon_price and coupon_discount followed by 折.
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

                // Both icons are assigned explicitly so a recycled holder cannot keep the tick of
                // the coupon it bound before.
                img_check_status.setImageResource(item.isCheck() ? R.drawable.icon_yigouxuan : R.drawable.icon_weigouxuan);
            }
        }
    }

    public void setOnGetCouponListener(OnGetCouponListener onGetCouponListener) {
        this.onGetCouponListener = onGetCouponListener;
    }

    public interface OnGetCouponListener {
        void click(CouponListShopModel.Data item);

    }
}
