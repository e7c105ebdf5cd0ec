/*
 * Shows a product's specification options in a three-column grid dialog and keeps one option
 * selected, along with its price, name and chosen quantity. initView must run before setData,
 * because initView creates the adapter that setData fills. Both depend on the views that
 * inflateView looks up from the layout. The selected option is held in mCurrentItem, which both
 * the grid click handler and the button handler use: they change its selection flag or count and
 * then call updateUI. updateUI redraws the header and the quantity controls and passes the item to
 * the registered listener, so the caller hears about every selection change and every count
 * change.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.DialogSpecificationsAdapter;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.List;

/**
 * 描述：商品选择规格dialog
 */
public class SpecifictionDialog extends BaseDialog {

    private static final String TAG = "SpecifictionDialog";
    private Context mContext;
    private ImageView mImgClose;
    private TextView mTvGoodName;
    private TextView mTvLabelPrice;
    private TextView mTvLabelName;
    private TextView mTvAddShopCart;
    private LinearLayout mLlayoutGoodRoot;
    private ImageView img_reduce_goods;
    private TextView mTvGoodsNum;
    private ImageView img_add_goods;

    private DialogSpecificationsAdapter mAdapter;
    private EasyRecyclerView mRecyclerView;
    /**
     * Set by setData and by grid clicks; the quantity buttons read and write its count, so setData
     * must run before any of them is pressed.
     */
    private ShopDetailModel.Data.SortList.ProductList.LabelList mCurrentItem;//当前选择了的product

    public SpecifictionDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.diaolog_select_specifications;
    }

    @Override
    public void inflateView(View view, Context context) {
        mRecyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        mImgClose = (ImageView) view.findViewById(R.id.img_close);
        mTvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
        mTvLabelPrice = (TextView) view.findViewById(R.id.tv_label_price);
        mTvLabelName = (TextView) view.findViewById(R.id.tv_label_name);
        mTvAddShopCart = (TextView) view.findViewById(R.id.tv_add_shopcart);
        mLlayoutGoodRoot = (LinearLayout) view.findViewById(R.id.llayout_good_root);
        img_reduce_goods = (ImageView) view.findViewById(R.id.img_reduce_goods);
        mTvGoodsNum = (TextView) view.findViewById(R.id.tv_goods_num);
        img_add_goods = (ImageView) view.findViewById(R.id.img_add_goods);
    }

    /**
     * 设置数据
     *
     * @param mList     数据
     * @param titleName 标题
     */
    public void setData(List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList, String titleName) {
        // A null or empty title shows as empty text.
        mTvGoodName.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
        // The first flagged entry wins: for flags false, true, true the loop stops at index 1, and
        // with no flag set index 0 is used. The list must hold at least one entry, because
        // get(position) follows with no size check.
        int position = 0;//默认是0,遍历如果有标记，则选择有标记的
        for (int i = 0; i < mList.size(); i++) {
            boolean isSelect = mList.get(i).isSeleted();
            if (isSelect) {
                position = i;
                break;
            }
        }
        // Setting the flag here makes the fallback index 0 count as selected, so the grid
        // highlights it like a flagged entry.
        mList.get(position).setSeleted(true);//默认选择第一个
        mCurrentItem = mList.get(position);

        // Runs before the adapter is refilled, and through updateUI it also reports this initial
        // choice to the listener.
        updateUI(mCurrentItem);

        // Clearing before addAll replaces earlier data, so a second setData call does not append
        // to the grid.
        mAdapter.clear();
        mAdapter.addAll(mList);
    }

    public void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));//每行3列
        // Ten dp of spacing, converted to pixels for the current screen density.
        SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(mContext, 10));
        itemDecoration.setPaddingEdgeSide(true);//是否有边距
        itemDecoration.setPaddingStart(true);//第一个(firstPositon)条目离屏幕(parentTop)是否有边距
        itemDecoration.setPaddingHeaderFooter(false);//header或者footer是否需要设置边距，默认是false，这样他们的间距会小一些
        mRecyclerView.addItemDecoration(itemDecoration);

        mAdapter = new DialogSpecificationsAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // All flags are cleared before the clicked entry is set, so exactly one entry
                // stays selected. notifyDataSetChanged redraws every cell so that the old
                // highlight goes away.
                List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList = mAdapter.getAllData();
                //将其他的都设置成false，只有当前点击的是对的
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSeleted(false);
                }
                mList.get(position).setSeleted(true);
                mAdapter.notifyDataSetChanged();

                mCurrentItem = mList.get(position);
                updateUI(mCurrentItem);
            }
        });

        // Each view gets its own handler instance; the handler tells the views apart by id.
        mImgClose.setOnClickListener(new MyOnClicklistener());
        img_reduce_goods.setOnClickListener(new MyOnClicklistener());
        img_add_goods.setOnClickListener(new MyOnClicklistener());
        mTvAddShopCart.setOnClickListener(new MyOnClicklistener());//加入购物车

    }

    /**
     * 刷新视图
     *
     * @param item 模型数据
     */
    private void updateUI(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
        String mLabelName = item.getLabel_name();
        double mLabelPrice = item.getLabel_price();

        // The double is concatenated as is, so 12.5 shows as ¥12.5 and 12 shows as ¥12.0.
        mTvLabelPrice.setText("¥" + mLabelPrice);
        mTvLabelName.setText("(" + mLabelName + ")");

        // A count above zero swaps the add-to-cart button for the stepper row showing the count;
        // zero or less brings the button back and hides the row.
        int mGoodNum = item.getSelectNum();
        if (mGoodNum > 0) {
            mTvAddShopCart.setVisibility(View.GONE);
            mLlayoutGoodRoot.setVisibility(View.VISIBLE);
            mTvGoodsNum.setText(mGoodNum + "");
        } else {
            mTvAddShopCart.setVisibility(View.VISIBLE);
            mLlayoutGoodRoot.setVisibility(View.GONE);
        }

        CustomLog.i(TAG, "item内容：" + item.toString());
        // The listener is called on every refresh, whether it comes from setData, a grid click or
        // a quantity button.
        if (onClickTipDialogListener != null) {
            onClickTipDialogListener.itemClick(item);
        }
    }


    public interface OnClickListener {
        void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item);
    }

    private OnClickListener onClickTipDialogListener;

    /**
     * A later call replaces the earlier listener; passing null stops the notifications.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        onClickTipDialogListener = onClickListener;
    }


    @Override
    public void show() {
        // Scales the content view from zero to full size on both axes over 200 ms at constant
        // speed. The animation is started before super.show so the dialog appears already growing.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(getContentView(), "ScaleX", 0f, 1.0f), ObjectAnimator.ofFloat(getContentView(), "ScaleY", 0f, 1.0f));
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        super.show();
    }

    private class MyOnClicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.img_reduce_goods://减少

                    // Decrement only from a positive count: 3 becomes 2, and 1 becomes 0, which
                    // hides the stepper and shows the add-to-cart button again. At 0 the press
                    // does nothing.
                    int goodNum = mCurrentItem.getSelectNum();
                    if (goodNum > 0) {
                        int newNum = --goodNum;
                        if (newNum <= 0) {
                            mCurrentItem.setSelectNum(0);
                        } else {
                            mCurrentItem.setSelectNum(newNum);
                        }
                        updateUI(mCurrentItem);
                    }

                    break;
                case R.id.img_add_goods://增加

                    // There is no upper limit here; 2 becomes 3 and the screen is refreshed.
                    int mGoodNum = mCurrentItem.getSelectNum();
                    mCurrentItem.setSelectNum(++mGoodNum);
                    updateUI(mCurrentItem);

                    break;
                case R.id.tv_add_shopcart://加入购物车
                    // Starts the quantity at 1, which makes updateUI switch from the button to the
                    // stepper.
                    mCurrentItem.setSelectNum(1);
                    updateUI(mCurrentItem);
                    break;
            }
        }
    }
}
