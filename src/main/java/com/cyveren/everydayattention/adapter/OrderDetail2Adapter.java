/*
 * Feeds an AdapterView such as a ListView with the products of one order, each row showing an
 * image, name, introduction, unit price and quantity. clear and addAll edit the backing list under
 * mLock and then call notifyDataSetChanged. getView reuses row views through a ViewHolder kept as
 * the row's tag, whose fields ButterKnife fills. Picasso loads each product image into its row
 * asynchronously.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.OrderDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail2Adapter extends BaseAdapter {

    private List<OrderDetailModel.Data.ProductList> list = new ArrayList<>();
    private final Object mLock = new Object();
    private LayoutInflater mInflater;
    private Context mContext;

    public OrderDetail2Adapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Posts a refresh even when the list was already empty.
     */
    public void clear() {
        synchronized (mLock) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    public void addAll(List<OrderDetailModel.Data.ProductList> data) {
        if (data != null) {
            synchronized (mLock) {
                list.addAll(data);
            }
        }
        // A null argument adds nothing, but the refresh is still posted.
        notifyDataSetChanged();
    }

    /**
     * Hands out the live list, not a copy, so changes made through it bypass mLock and post no
     * refresh.
     */
    public List<OrderDetailModel.Data.ProductList> getAllData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A row is inflated only when no recycled view is offered. Storing the holder as the tag
        // lets a recycled row get its views back without new lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_detail_product, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        OrderDetailModel.Data.ProductList data = list.get(position);
        // An empty or null URL is swapped for the literal text "null" so load() never receives an
        // empty string. Picasso's into() on a reused image view also drops any earlier request
        // aimed at that view.
        Picasso.with(mContext)
                .load(TextUtils.isEmpty(data.getBg_img_url()) ? "null" : data.getBg_img_url())
                .into(mHolder.img_product_pic);
        mHolder.tv_product_name.setText(StringUtils.checkNull(data.getProduct_name()));
        mHolder.tv_product_introduce.setText(StringUtils.checkNull(data.getProduct_introduce()));
        // Price and count are appended as they are after a unit-price label and a quantity label,
        // with no formatting.
        mHolder.tv_product_price.setText("单价:¥" + data.getProduct_price());
        mHolder.tv_product_count.setText("数量:" + data.getNum());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.img_product_pic)
        ImageView img_product_pic;
        @BindView(R.id.tv_product_name)
        TextView tv_product_name;
        @BindView(R.id.tv_product_introduce)
        TextView tv_product_introduce;
        @BindView(R.id.tv_product_price)
        TextView tv_product_price;
        @BindView(R.id.tv_product_count)
        TextView tv_product_count;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
