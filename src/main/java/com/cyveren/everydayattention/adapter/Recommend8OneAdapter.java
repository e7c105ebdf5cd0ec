/*
 * Binds a vertical list of category rows, each with a clickable header (name, background image and
 * an up or down arrow) beside a horizontal strip of member products. Below the strip sits a
 * three-column product grid that shows only while the row's check flag is set. Rows arrive through
 * clear, add or addAll. A header click flips the flag and reports it through
 * OnClickHeaderListener, and setItemList then stores the grid products and rebinds that row with
 * notifyItemChanged. Each bind builds fresh child adapters, so a recycled holder never keeps the
 * previous row's products.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 推荐 脱颖而出
 */
@Deprecated
public class Recommend8OneAdapter extends RecyclerView.Adapter {

    /**
     * Row data, changed only inside mLock by clear, add, addAll and setItemList.
     */
    private List<Recommend5Model.Data> list = new ArrayList<>();
    /**
     * Held only while the list changes; every notify call runs after the lock is released.
     */
    private final Object mLock = new Object();
    private Context mContext;
    /**
     * May stay null, in which case a header click still flips the row's flag but nobody is told.
     */
    private OnClickHeaderListener onClickHeaderListener;

    public Recommend8OneAdapter(Context context) {
        this.mContext = context;
    }

    public void clear() {
        synchronized (mLock) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    public void add(Recommend5Model.Data object) {
        if (object != null) {
            synchronized (mLock) {
                list.add(object);
            }
            // The new row is last, so its index is size minus one, e.g. 3 right after adding a
            // fourth row.
            notifyItemInserted(list.size() - 1);
        }
    }

    public void addAll(List<Recommend5Model.Data> object) {
        if (object != null) {
            synchronized (mLock) {
                list.addAll(object);
            }
        }
        // Runs even when the argument is null, which rebinds every row with unchanged data.
        notifyDataSetChanged();
    }

    /**
     * Attaches the grid products for the row at position and rebinds only that row, which is what
     * makes an expanded grid show items after a header click; position must index an existing row.
     */
    public void setItemList(List<Recommend5TwoModel.Data> object, int position) {
        if (object != null) {
            synchronized (mLock) {
                list.get(position).setProduct_list(object);
            }
        }
        notifyItemChanged(position);
    }

    public Recommend5Model.Data getItem(int position) {
        // Null only for an empty list; otherwise position must be in range or ArrayList.get
        // throws.
        return list == null || list.size() == 0 ? null : list.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Every row inflates the same layout, so viewType is ignored.
        return new DrillExciseBGHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend_8_one, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final DrillExciseBGHolder holder = (DrillExciseBGHolder) viewHolder;
        final Recommend5Model.Data item = list.get(position);

        if (item != null) {
            holder.sortName.setText(StringUtils.checkNull(item.getSort_name()));
            // The arrow follows the stored flag, so it changes only when the row is rebound, not
            // at the moment of the click.
            Glide.with(mContext)
                    .load(item.isCheck() ? R.drawable.icon_up_gif : R.drawable.icon_down_gif)
                    .into(holder.imageViewLabel);
            // An empty or null URL is replaced with a non-empty string because Picasso throws on
            // an empty path.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getImage_url()) ? "null" : item.getImage_url()).into(holder.imageView);
            holder.rlayout_header_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the model flag is flipped here; nothing is redrawn until the row is
                    // rebound, for example by setItemList.
                    item.setCheck(!item.isCheck());
                    if (onClickHeaderListener != null) {
                        onClickHeaderListener.click(item.isCheck(), item.getSort_id(), position);
                    }
                }
            });

            // A new strip adapter on each bind replaces whatever a recycled holder showed; its
            // item click handler does nothing.
            Recommend8TwoTopAdapter adapterTop = new Recommend8TwoTopAdapter(mContext);
            adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
            holder.mRecyclerViewTop.setAdapter(adapterTop);
            // Without member products the strip stays empty.
            if (item.getMember_product() != null && item.getMember_product().size() > 0) {
                adapterTop.addAll(item.getMember_product());
            }

            // 下拉时 (向下的箭头) 设置
            if (item.isCheck()) {
                holder.mRecyclerViewBottom.setVisibility(View.VISIBLE);
                // With an empty product list the grid is made visible with an empty adapter.
                if (item.getProduct_list() != null && item.getProduct_list().size() > 0) {
                    Recommend8TwoBottomAdapter adapterBottom = new Recommend8TwoBottomAdapter(mContext);
                    adapterBottom.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
                    holder.mRecyclerViewBottom.setAdapter(adapterBottom);
                    adapterBottom.addAll(item.getProduct_list());
                } else {
                    holder.mRecyclerViewBottom.setAdapter(new Recommend8TwoBottomAdapter(mContext));
                }

            } else {
                // Collapsed rows only hide the grid, and its old adapter is replaced at the next
                // expanded bind.
                holder.mRecyclerViewBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the row views, and once per holder sets up both child lists and sizes the header to
     * the height of the product cards beside it.
     */
    private class DrillExciseBGHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlayout_header_root;
        private TextView sortName;
        private ImageView imageView;
        private ImageView imageViewLabel;
        private EasyRecyclerView mRecyclerViewTop;
        private EasyRecyclerView mRecyclerViewBottom;


        public DrillExciseBGHolder(View itemView) {
            super(itemView);
            rlayout_header_root = itemView.findViewById(R.id.rlayout_header_root);
            sortName = itemView.findViewById(R.id.tv_sort_name);
            imageView = itemView.findViewById(R.id.img_header_bg);
            imageViewLabel = itemView.findViewById(R.id.img_arrow_label);

            mRecyclerViewTop = itemView.findViewById(R.id.recycler_view_top);
            mRecyclerViewBottom = itemView.findViewById(R.id.recycler_view_bottom);

            // 商品列表
            LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mContext);
            // Member products scroll sideways in a single line.
            layoutManagerTop.setOrientation(OrientationHelper.HORIZONTAL);
            mRecyclerViewTop.setLayoutManager(layoutManagerTop);
            // Transparent dividers only add a gap between cards, and setDrawLastItem adds one
            // after the last card too.
            DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
            dividerDecorationTop.setDrawLastItem(true);
            mRecyclerViewTop.addItemDecoration(dividerDecorationTop);


            // 商品列表
            mRecyclerViewBottom.setLayoutManager(new GridLayoutManager(mContext, 3));
            // The grid gets the same gap on its outer edges and start, but not around header or
            // footer views.
            SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(mContext, 5));
            itemDecoration.setPaddingEdgeSide(true);
            itemDecoration.setPaddingStart(true);
            itemDecoration.setPaddingHeaderFooter(false);
            mRecyclerViewBottom.addItemDecoration(itemDecoration);

            int mViewWidth = (int) mContext.getResources().getDimension(R.dimen.recommend_width_header); // 整个item宽高

            int widthContent = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 5) - mViewWidth; // 宽高
            // About two and a half cards fit beside the header: with a 1080-pixel screen, a
            // 300-pixel header and dip2px(5) of 15, widthContent is 765, and 765 / 2.5 = 306 minus
            // 15 gives 291.
            int w = (int) ((widthContent) / 2.5f) - ScreenUtils.dip2px(mContext, 5f);
            int h = (int) mContext.getResources().getDimension(R.dimen.recommend_product_bottom_height);
            // Card height is the image width plus the fixed text area, e.g. 291 + 150 = 441;
            // Recommend8TwoTopAdapter works out the same size for its cards.
            int mViewHeight = w + h;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mViewWidth, mViewHeight);
            // Giving the header the card height lines it up with the strip beside it.
            rlayout_header_root.setLayoutParams(layoutParams);

            // The strip is the card height plus dip2px(10), which leaves room for the top margin
            // each card sets in Recommend8TwoTopAdapter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(mContext, 10) + mViewHeight);
            params.leftMargin = ScreenUtils.dip2px(mContext, 5);
            mRecyclerViewTop.setLayoutParams(params);
        }
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    /**
     * Called on each header click with the flag after it was flipped (true means opening), the
     * row's sort id and the position it had when bound.
     */
    public interface OnClickHeaderListener {
        /**
         * 点击header
         *
         * @param isShow   是否显示
         * @param sortId   sortId
         * @param position 位置
         */
        void click(boolean isShow, String sortId, int position);
    }
}
