/*
 * Binds a vertical list of brand rows, each with a clickable header (name, background image and an
 * up or down arrow) beside a horizontal strip of member products. Below the strip sits a
 * three-column product grid that shows only while the row's check flag is set. Rows come in
 * through clear, add and addAll. A header click flips the flag and reports it with the sort id
 * through OnClickHeaderListener, and setItemList later stores the grid products and rebinds that
 * row. Each bind makes fresh child adapters, and a row without member products gets one empty card
 * so its strip is never blank.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.ImageLoadUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐 品牌特价
 */
public class Recommend9OneAdapter extends RecyclerView.Adapter {

    /**
     * Rows, mutated only inside mLock.
     */
    private List<Recommend5Model.Data> list = new ArrayList<>();
    /**
     * Held only while the list changes; the notify calls follow outside it.
     */
    private final Object mLock = new Object();
    private Context mContext;
    /**
     * May stay null, in which case a click only flips the row's flag.
     */
    private OnClickHeaderListener onClickHeaderListener;

    public Recommend9OneAdapter(Context context) {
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
            // Index of the appended row, e.g. 2 right after the third add.
            notifyItemInserted(list.size() - 1);
        }
    }

    public void addAll(List<Recommend5Model.Data> object) {
        if (object != null) {
            synchronized (mLock) {
                list.addAll(object);
            }
        }
        // Rebinds every row even when the argument was null and nothing was added.
        notifyDataSetChanged();
    }

    /**
     * Stores the grid products for one row and rebinds it, which is the step that makes an
     * expanded grid show items; position must index an existing row.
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
        // Null only when the list is empty; an out-of-range position still makes ArrayList.get
        // throw.
        return list == null || list.size() == 0 ? null : list.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // All rows share item_recommend_9_one, so viewType is ignored.
        return new DrillExciseBGHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend_9_one, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final DrillExciseBGHolder holder = (DrillExciseBGHolder) viewHolder;
        final Recommend5Model.Data item = list.get(position);

        if (item != null) {
            holder.sortName.setText(StringUtils.checkNull(item.getSort_name()));
            // The arrow follows the stored flag, so it updates on a rebind, not at the click.
            Glide.with(mContext)
                    .load(item.isCheck() ? R.drawable.icon_up_gif : R.drawable.icon_down_gif)
                    .into(holder.imageViewLabel);
            // 品牌背景就用全部缩放类型
            ImageLoadUtils.loadGlideAllResize(mContext, item.getImage_url(), holder.imageView);
            holder.rlayout_header_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the flag after the flip, so true means the row is opening;
                    // no redraw happens here.
                    item.setCheck(!item.isCheck());
                    if (onClickHeaderListener != null) {
                        onClickHeaderListener.click(item.isCheck(), item.getSort_id(), position);
                    }
                }
            });

            // A new strip adapter on each bind drops the cards of whatever row this recycled
            // holder showed before.
            Recommend9TwoTopAdapter adapterTop = new Recommend9TwoTopAdapter(mContext);
            adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
            holder.mRecyclerViewTop.setAdapter(adapterTop);
            if (item.getMember_product() != null && item.getMember_product().size() > 0) {
                adapterTop.addAll(item.getMember_product());
            } else {
                // An empty MemberProduct keeps exactly one card in the strip when the row has
                // none.
                adapterTop.add(new Recommend5Model.Data.MemberProduct());
            }

            // 下拉时 (向下的箭头) 设置
            if (item.isCheck()) {
                holder.mRecyclerViewBottom.setVisibility(View.VISIBLE);
                // With an empty product list the grid gets an empty adapter, so a recycled holder
                // does not keep showing the products of the row it showed before.
                if (item.getProduct_list() != null && item.getProduct_list().size() > 0) {
                    Recommend9TwoBottomAdapter adapterBottom = new Recommend9TwoBottomAdapter(mContext);
                    adapterBottom.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
                    holder.mRecyclerViewBottom.setAdapter(adapterBottom);
                    adapterBottom.addAll(item.getProduct_list());
                } else {
                    holder.mRecyclerViewBottom.setAdapter(new Recommend9TwoBottomAdapter(mContext));
                }

            } else {
                // Collapsed rows only hide the grid, and its adapter is swapped at the next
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
     * Holds the row views, and once per holder sets up both child lists and the header's width and
     * margins.
     */
    private class DrillExciseBGHolder extends RecyclerView.ViewHolder {
        private LinearLayout rlayout_header_root;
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
            // Transparent dividers only add a dip2px(5) gap, and setDrawLastItem puts one after
            // the last card as well.
            DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
            dividerDecorationTop.setDrawLastItem(true);
            mRecyclerViewTop.addItemDecoration(dividerDecorationTop);


            // 商品列表
            mRecyclerViewBottom.setLayoutManager(new GridLayoutManager(mContext, 3));
            // The grid gap also applies on the outer edges and start, but not around header or
            // footer views.
            SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(mContext, 5));
            itemDecoration.setPaddingEdgeSide(true);
            itemDecoration.setPaddingStart(true);
            itemDecoration.setPaddingHeaderFooter(false);
            mRecyclerViewBottom.addItemDecoration(itemDecoration);

            int mViewWidth = (int) mContext.getResources().getDimension(R.dimen.recommend_width_header); // 整个item宽度

            // Unlike Recommend8OneAdapter, the header gets no computed height; it fills the row's
            // height, with a dip2px(5) gap above and below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = ScreenUtils.dip2px(mContext, 5);
            layoutParams.bottomMargin = ScreenUtils.dip2px(mContext, 5);
            rlayout_header_root.setLayoutParams(layoutParams);
        }
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    /**
     * Called on each header click with the row's new flag, its sort id and the position the row
     * had when bound.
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
