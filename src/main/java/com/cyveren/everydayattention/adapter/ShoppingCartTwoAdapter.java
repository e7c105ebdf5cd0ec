/*
 * Binds shopping-cart goods to list rows, each showing a picture, name, introduction, tinted
 * price, quantity and a selection mark. The inner ViewHolder inflates item_shopping_cart_two once.
 * Its setData fills the views on every bind and attaches three click handlers that change the
 * bound item in place: one flips its check flag, one adds one to its quantity, and one takes one
 * away. After each change the row or list is redrawn, and the optional OnClickChildListener set
 * through setOnClickChildListener is told, so a host screen can react to the changed items.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class ShoppingCartTwoAdapter extends RecyclerArrayAdapter<ShoppingCartListModel.Data.GoodList>{

    /**
     * Kept so each ViewHolder can hand it to Picasso when loading the product picture.
     */
    private Context mContext;

    public ShoppingCartTwoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Every view type gets the same holder, so all rows share one layout.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ShoppingCartListModel.Data.GoodList>{

        private RelativeLayout rlayout_select_status;
        private ImageView img_select_status;
        private TextView tv_good_name;
        private TextView tv_introduce;
        private TextView tv_price;
        private ImageView img_add_count;
        private ImageView img_reduce_count;
        private TextView tv_goods_count;
        private ImageView img_product_pic;


        /**
         * Views are looked up once per holder here, and setData only refills them when the holder
         * is reused for another item.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_shopping_cart_two);

            rlayout_select_status = (RelativeLayout) $(R.id.rlayout_select_status);
            img_select_status = (ImageView) $(R.id.img_select_status);
            tv_good_name = (TextView) $(R.id.tv_good_name);
            img_add_count = (ImageView) $(R.id.img_add_count);
            img_reduce_count = (ImageView) $(R.id.img_reduce_count);
            tv_goods_count = (TextView) $(R.id.tv_goods_count);
            tv_introduce = (TextView) $(R.id.tv_introduce);
            tv_price = (TextView) $(R.id.tv_price);
            img_product_pic = (ImageView) $(R.id.img_product_pic);
        }

        @Override
        public void setData(final ShoppingCartListModel.Data.GoodList item) {
            super.setData(item);

            // An empty image URL is swapped for the literal "null", so Picasso is never given an
            // empty path string, which it rejects.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getBg_img_url()) ? "null" : item.getBg_img_url()).into(img_product_pic);
            tv_good_name.setText(StringUtils.checkNull(item.getProduct_name()));
            tv_introduce.setText(StringUtils.checkNull(item.getProduct_introduce()));
            // Only the price sits inside the font tag, so Html.fromHtml tints the number and
            // leaves the label prefix in the default text colour.
            String mPriceStr = "价格：<font color=\"#F36347\">" + item.getProduct_price() + "</font>";
            tv_price.setText(Html.fromHtml(mPriceStr));
            tv_goods_count.setText(item.getNum() + "");
            // Listeners below are set again on every bind because holders are recycled. Each
            // closure captures the item bound now, so a click always changes the row currently
            // shown.
            img_select_status.setImageResource(item.isCheck() ? R.drawable.icon_xuanze : R.drawable.icon_weixuanze);
            rlayout_select_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean status = item.isCheck();
                        item.setCheck(!status);
                        // getPosition finds the item's current index, so only that row is rebound.
                        // The rebind runs setData again, which redraws the selection icon from the
                        // new flag.
                        notifyItemChanged(ShoppingCartTwoAdapter.this.getPosition(item));
                        if (onClickChildListener != null) {
                            onClickChildListener.click();
                        }
                    } catch (Exception e) {
                        // Any exception from the toggle or the listener is printed and swallowed,
                        // so a failed click leaves the list as it was at the point of failure.
                        e.printStackTrace();
                    }
                }
            });
            img_add_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The count is written to the text view and the item before the rebind.
                        // For example, a quantity of 4 becomes 5 both on screen and in the item.
                        int count = item.getNum() + 1;
                        tv_goods_count.setText(count + "");
                        item.setNum(count);
                        notifyItemChanged(ShoppingCartTwoAdapter.this.getPosition(item));
                        if (onClickChildListener != null) {
                            // The listener receives the item that already holds the new quantity.
                            onClickChildListener.clickCount(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_reduce_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int count = item.getNum();
                        // Quantity never drops below 1. A count of 2 becomes 1, while a count of 1
                        // is left as it is, with no redraw and no listener call.
                        if (count > 1) {
                            count--;
                            tv_goods_count.setText(count + "");
                            item.setNum(count);
                            // Unlike the add path, this rebinds every row rather than only the
                            // changed one.
                            notifyDataSetChanged();
                            if (onClickChildListener != null) {
                                onClickChildListener.clickCount(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stays null until a host sets it, so both click paths check it before calling.
     */
    private OnClickChildListener onClickChildListener;

    public void setOnClickChildListener(OnClickChildListener onClickChildListener) {
        this.onClickChildListener = onClickChildListener;
    }

    /**
     * click follows a selection toggle, and clickCount follows a quantity change, carrying the
     * updated item.
     */
    public interface OnClickChildListener {
        void click();

        void clickCount(ShoppingCartListModel.Data.GoodList item);
    }
}
