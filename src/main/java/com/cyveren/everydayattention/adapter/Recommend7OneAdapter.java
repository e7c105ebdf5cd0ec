/*
 * Shows one row per category, each row holding a horizontal strip of member products behind a
 * header image, plus a three-column product grid that is visible only while the category's check
 * flag is set. Tapping the header flips that flag and reports the new state, sort id and row
 * position to OnClickHeaderListener. The adapter does not redraw the row by itself: setItemList,
 * which stores a product list on one category and then notifies that row, is the shown way to
 * refresh it. Changes to the backing list are made under mLock, while the notify calls and all
 * reads happen outside it.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the sticky variant, each category is one row, so positions are category indexes.
 */
@Deprecated
public class Recommend7OneAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ViewGroup.LayoutParams params;
    private List<Recommend5Model.Data> list = new ArrayList<>();
    /**
     * Guards changes to list; adapter notifications are sent after the lock is released.
     */
    private final Object mLock = new Object();

    //头部图片的默认高度
    private int mDefaultHeight = 160;

    public Recommend7OneAdapter(Context mContext) {
        this.mContext = mContext;
        // Header image views are 83dp wide and mDefaultHeight (160) dp tall.
        params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 83), ScreenUtils.dip2px(mContext, mDefaultHeight));

    }

    public void clear() {
        synchronized (mLock) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    public void add(Recommend5Model.Data data) {
        if (data != null) {
            synchronized (mLock) {
                this.list.add(data);
            }
            // The new item is last, so its index is size minus one.
            notifyItemInserted(list.size() - 1);
        }
    }

    public void addAll(List<Recommend5Model.Data> list) {
        if (list != null) {
            synchronized (mLock) {
                this.list.addAll(list);

            }
        }
        // Notifies even when the argument is null, which only redraws the unchanged list.
        notifyDataSetChanged();
    }

    /**
     * The position must be a valid index into list, or get throws; the row is notified even when
     * data is null.
     */
    public void setItemList(List<Recommend5TwoModel.Data> data, int position) {
        if (data != null) {
            synchronized (mLock) {
                list.get(position).setProduct_list(data);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Returns the stored object, so changing its check flag or product list changes what the next
     * bind shows.
     */
    public Recommend5Model.Data getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrillExciseBGHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend_5_one, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        DrillExciseBGHolder holder = (DrillExciseBGHolder) viewHolder;
        // Row position equals category index.
        final Recommend5Model.Data item = list.get(position);
        if (item != null) {
            // A new inner adapter on every bind keeps a recycled row from showing the previous
            // category's member products.
            final Recommend7TwoTopAdapter adapterTop = new Recommend7TwoTopAdapter(mContext);
            adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
            holder.mRecyclerViewTop.setAdapter(adapterTop);

            final View viewHeader = View.inflate(mContext, R.layout.view_recommend_header_7, null);
            TextView sortName = (TextView) viewHeader.findViewById(R.id.tv_sort_name);
            ImageView imageView = (ImageView) viewHeader.findViewById(R.id.img_header_bg);
            ImageView imageViewLabel = (ImageView) viewHeader.findViewById(R.id.img_arrow_label);
            sortName.setText(StringUtils.checkNull(item.getSort_name()));//商品种类名字
            // Glide is used for the arrow because it plays animated GIF resources; the up or down
            // animation follows the check flag.
            Glide.with(mContext)
                    .load(item.isCheck() ? R.drawable.icon_up_gif : R.drawable.icon_down_gif)//设置gif图片
                    .into(imageViewLabel);
            // An empty URL is swapped for a placeholder string because Picasso rejects an empty
            // path.
            Picasso.with(mContext)
                    .load((TextUtils.isEmpty(item.getImage_url()) ? "null" : item.getImage_url()))
                    .into(imageView);
            // Without these params the parentless inflated view would not have the fixed header
            // size.
            viewHeader.setLayoutParams(params);
            viewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the callback, so isOpen reports the new state;
                    // position is the value from the bind that made this listener.
                    item.setCheck(!item.isCheck());
                    if (onClickHeaderListener != null) {
                        onClickHeaderListener.click(item.isCheck(), item.getSort_id(), position);
                    }
                }
            });
            // Returns the same view each time, making the category header the first item of the
            // horizontal strip.
            adapterTop.addHeader(new RecyclerArrayAdapter.ItemView() {

                @Override
                public View onCreateView(ViewGroup parent) {
                    return viewHeader;
                }

                @Override
                public void onBindView(View headerView) {

                }

            });
            //如果有数据则开始绑定数据
            if (item.getMember_product() != null && item.getMember_product().size() > 0) {
                adapterTop.addAll(item.getMember_product());
            }
            //判断折叠以及是否有数据
            if (item.isCheck()) {
                // While expanded, the grid is visible. It gets a new adapter on every bind, filled
                // only when the category has products.
                holder.mRecyclerViewBottom.setVisibility(View.VISIBLE);
                Recommend7TwoBottomAdapter adapterBottom = new Recommend7TwoBottomAdapter(mContext);
                adapterBottom.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
                holder.mRecyclerViewBottom.setAdapter(adapterBottom);
                if (item.getProduct_list() != null && item.getProduct_list().size() > 0) {
                    adapterBottom.addAll(item.getProduct_list());
                }

            } else {
                // A collapsed row keeps whatever adapter the grid held before; only its visibility
                // changes.
                holder.mRecyclerViewBottom.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when list is null, so the adapter is safe to query before any data arrives.
        return (list == null) ? 0 : list.size();
    }

    /**
     * One holder per category row, holding both the strip and the grid.
     */
    private class DrillExciseBGHolder extends RecyclerView.ViewHolder {
        private EasyRecyclerView mRecyclerViewTop;
        private EasyRecyclerView mRecyclerViewBottom;

        public DrillExciseBGHolder(View itemView) {
            super(itemView);

            mRecyclerViewTop = (EasyRecyclerView) itemView.findViewById(R.id.recycler_view_top);
            mRecyclerViewBottom = (EasyRecyclerView) itemView.findViewById(R.id.recycler_view_bottom);

            // Both lists get their layout managers and spacing once per holder, not on every bind.
            LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mContext);
            layoutManagerTop.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
            mRecyclerViewTop.setLayoutManager(layoutManagerTop);

            DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext,R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
            dividerDecorationTop.setDrawLastItem(true);
            mRecyclerViewTop.addItemDecoration(dividerDecorationTop);

            // Three columns for the expanded grid.
            mRecyclerViewBottom.setLayoutManager(new GridLayoutManager(mContext, 3));
            // 5dp gaps between grid cells, also applied along the outer edges and at the start,
            // but not around headers or footers.
            SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(mContext, 5));
            itemDecoration.setPaddingEdgeSide(true);
            itemDecoration.setPaddingStart(true);
            itemDecoration.setPaddingHeaderFooter(false);
            mRecyclerViewBottom.addItemDecoration(itemDecoration);
        }
    }

    /**
     * May stay null; header clicks then only flip the flag.
     */
    private OnClickHeaderListener onClickHeaderListener;

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    /**
     * Receives the new open state, the category's sort id and the row position.
     */
    public interface OnClickHeaderListener {
        void click(boolean isOpen, String sortId, int categoryPosition);
    }
}
