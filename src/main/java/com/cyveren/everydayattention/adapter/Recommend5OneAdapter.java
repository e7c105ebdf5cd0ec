/*
 * Shows a list of recommendation rows. Each row has a horizontal strip of member products led by a
 * header image, and below it a three-column grid of products that is visible only while the row is
 * checked. Rows are Recommend5Model.Data objects held in list and changed through clear, add,
 * addAll and setItemList, each of which notifies the view. Clicking the header flips the row's
 * check flag and reports the new state, sort id and position through OnClickHeaderListener.
 * setItemList stores a product list on a row and rebinds it. Clicking any product opens
 * GoodsDetail2Activity with its product id.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetail2Activity;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 为你推荐
 */
@Deprecated
public class Recommend5OneAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Optional; when it is null, header clicks still flip the check flag but nothing is reported.
     */
    private OnClickHeaderListener onClickHeaderListener;
    /**
     * One shared 83dp by 150dp size applied to every header view built in onBindViewHolder.
     */
    private ViewGroup.LayoutParams params;
    private List<Recommend5Model.Data> list = new ArrayList<>();
    /**
     * Guards changes to list; the notify calls run after the lock is released.
     */
    private final Object mLock = new Object();

    public Recommend5OneAdapter(Context context) {
        mContext = context;
        params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 83), ScreenUtils.dip2px(mContext, 150));
    }

    public void clear() {
        synchronized (mLock) {
            list.clear();
        }
        // A full refresh is needed because every row has gone.
        notifyDataSetChanged();
    }

    public void add(Recommend5Model.Data object) {
        if (object != null) {
            synchronized (mLock) {
                list.add(object);
            }
            // After the add, the new row is the last one; for example, a list of 2 grows to 3 and
            // position 2 is reported as inserted.
            notifyItemInserted(list.size() - 1);
        }
    }

    /**
     * A null list adds nothing but the view is still fully refreshed.
     */
    public void addAll(List<Recommend5Model.Data> object) {
        if (object != null) {
            synchronized (mLock) {
                list.addAll(object);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the grid products of the row at position, which must already exist or list.get
     * throws. The row is redrawn even when object is null, so its grid visibility follows its
     * current check flag.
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
        return list.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent but not attached, so the row's layout parameters come from
        // viewGroup.
        return new DrillExciseBGHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend_5_one, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        DrillExciseBGHolder drillExciseBGHolder = (DrillExciseBGHolder) viewHolder;
        // A null entry leaves the holder with whatever the previous row it showed had set.
        final Recommend5Model.Data item = list.get(position);
        if (item == null) {
            return;
        }

        //第一行
        final Recommend5TwoTopAdapter adapterTop = new Recommend5TwoTopAdapter(mContext);
        adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, GoodsDetail2Activity.class);
                // adapterTop is read inside the click handler so the id comes from the product
                // that was tapped.
                intent.putExtra("goods_id", adapterTop.getItem(position).getProduct_id());
                mContext.startActivity(intent);
            }
        });
        drillExciseBGHolder.mRecyclerViewTop.setAdapter(adapterTop);

        final View viewHeader = View.inflate(mContext, R.layout.view_recommend_header, null);
        ImageView imageView = viewHeader.findViewById(R.id.img_header_bg);
        final ImageView imageViewLabel = viewHeader.findViewById(R.id.img_arrow_label);
        // The arrow icon reflects the check flag at bind time: the open icon when checked and the
        // close icon when not.
        imageViewLabel.setImageResource(item.isCheck() ? R.drawable.icon_recommend_open : R.drawable.icon_recommend_close);
        // An empty address is replaced by the literal "null" because Picasso rejects an empty
        // path; the non-empty string simply fails to load.
        Picasso.with(mContext).load(TextUtils.isEmpty(item.getImage_url()) ? "null" : item.getImage_url()).into(imageView);
        viewHeader.setLayoutParams(params);
        viewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the row keeps its current look until it is bound
                // again, for example through setItemList.
                item.setCheck(!item.isCheck());
                if (onClickHeaderListener != null) {
                    // position is the value captured at this bind, so it refers to the row's place
                    // when it was last bound.
                    onClickHeaderListener.click(item.isCheck(), item.getSort_id(), position);
                }
            }
        });
        adapterTop.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return viewHeader;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });

        // Products are added after the header, so the header image always comes first in the
        // strip.
        if (item.getMember_product() != null && item.getMember_product().size() > 0) {
            adapterTop.addAll(item.getMember_product());
        }

        //第二行
        if (item.isCheck()) {
            drillExciseBGHolder.mRecyclerViewBottom.setVisibility(View.VISIBLE);
            if (item.getProduct_list() != null && item.getProduct_list().size() > 0) {
                final Recommend5TwoBottomAdapter adapterBottom = new Recommend5TwoBottomAdapter(mContext);
                adapterBottom.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, GoodsDetail2Activity.class);
                        intent.putExtra("goods_id", adapterBottom.getItem(position).getProduct_id());
                        mContext.startActivity(intent);
                    }
                });
                drillExciseBGHolder.mRecyclerViewBottom.setAdapter(adapterBottom);

                adapterBottom.addAll(item.getProduct_list());
            } else {
                drillExciseBGHolder.mRecyclerViewBottom.setVisibility(View.GONE);
            }
        } else {
            drillExciseBGHolder.mRecyclerViewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Sets up both nested lists once per holder, so decorations are not added again on each bind.
     */
    private class DrillExciseBGHolder extends RecyclerView.ViewHolder {
        private EasyRecyclerView mRecyclerViewTop, mRecyclerViewBottom;

        public DrillExciseBGHolder(View itemView) {
            super(itemView);
            mRecyclerViewTop = itemView.findViewById(R.id.recycler_view_top);
            mRecyclerViewBottom = itemView.findViewById(R.id.recycler_view_bottom);

            //第一行
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewTop.setLayoutManager(layoutManager);

            // A transparent 5dp divider gives only a 5dp gap between strip items, and is also
            // drawn after the last one.
            DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
            itemDecoration.setDrawLastItem(true);
            mRecyclerViewTop.addItemDecoration(itemDecoration);

            //第二行
            GridLayoutManager layoutManager1 = new GridLayoutManager(mContext, 3);
            mRecyclerViewBottom.setLayoutManager(layoutManager1);

            // Puts 5dp of space around grid cells, including the outer edges and start side, but
            // not around headers or footers.
            SpaceDecoration itemDecoration1 = new SpaceDecoration(ScreenUtils.dip2px(mContext, 5));
            itemDecoration1.setPaddingEdgeSide(true);
            itemDecoration1.setPaddingStart(true);
            itemDecoration1.setPaddingHeaderFooter(false);
            mRecyclerViewBottom.addItemDecoration(itemDecoration1);
        }
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public interface OnClickHeaderListener {
        /**
         * isCheck is the row's new flag after the click, and position is the row's place when it
         * was last bound.
         */
        void click(boolean isCheck, String sortId, int position);
    }
}
