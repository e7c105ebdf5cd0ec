/*
 * Shows a product's specification options as a flow of tags and lets the user pick one and set a
 * quantity, which is then handed over with a confirm button. As in the call order it requires,
 * initView creates the adapter that setData fills, and both depend on the views found in
 * inflateView. The selection lives in mCurrentItem and is shared by the tag click handler and the
 * button handler. Both call updateUI, which only redraws the price and the quantity controls. The
 * registered listener hears about the item only when confirm is pressed. mIsChangeCount and
 * mProductType decide whether the add button may raise the count.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.MyTagAdapter;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.MyFlowLayoutManager;
import com.cyveren.everydayattention.utils.MySpaceItemDecoration;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.List;

/**
 * 描述：商品选择规格dialog
 */
public class SpecifictionDialog2 extends BaseDialog {

    private static final String TAG = "SpecifictionDialog2";
    private Context mContext;
    private ImageView mImgClose;
    private TextView mTvGoodName;
    private TextView mTvLabelPrice;
    private ImageView img_reduce_goods;
    private TextView mTvGoodsNum;
    private ImageView img_add_goods;
    private TextView tv_cancel;
    private TextView tv_sure;

    /**
     * When false, the add button leaves the count unchanged; it defaults to true and is changed
     * through setmIsChangeCount.
     */
    private boolean mIsChangeCount=true;
    private MyTagAdapter mAdapter;
    private RecyclerView mFlowLayout;
    /**
     * Set by setData and by tag clicks; every button except close uses it, so setData must come
     * first.
     */
    private ShopDetailModel.Data.SortList.ProductList.LabelList mCurrentItem;//当前选择了的product

    /**
     * Read only by the add handler, where the value "2" blocks increments.
     */
    private String mProductType;//1普通  2现货
    public SpecifictionDialog2(Context context, String productType) {
        super(context);
        this.mContext = context;
        this.mProductType = productType;
        mProductType="";
    }

    @Override
    public int getLayoutID() {
        return R.layout.diaolog_select_specifications_2;
    }

    @Override
    public void inflateView(View view, Context context) {
        mFlowLayout = (RecyclerView) view.findViewById(R.id.recycler_view);
        mImgClose = (ImageView) view.findViewById(R.id.img_close);
        mTvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
        mTvLabelPrice = (TextView) view.findViewById(R.id.tv_label_price);
        img_reduce_goods = (ImageView) view.findViewById(R.id.img_reduce_goods);
        mTvGoodsNum = (TextView) view.findViewById(R.id.tv_goods_num);
        img_add_goods = (ImageView) view.findViewById(R.id.img_add_goods);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
    }

    public void setmIsChangeCount(boolean isChangeCount) {
        this.mIsChangeCount = isChangeCount;
    }

    /**
     * 设置数据
     *
     * @param mList     数据
     * @param titleName 标题
     */
    public void setData(List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList, String titleName) {
        mTvGoodName.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
        // The first flagged entry is chosen: flags false, true give index 1, and no flags give
        // index 0. An empty list fails at get(position).
        int position = 0;//默认是0,遍历如果有标记，则选择有标记的
        for (int i = 0; i < mList.size(); i++) {
            boolean isSelect = mList.get(i).isSeleted();
            if (isSelect) {
                position = i;
                break;
            }
        }
        mList.get(position).setSeleted(true);//默认选择第一个
        mCurrentItem = mList.get(position);
        updateUI(mCurrentItem);

        // Clearing first replaces the earlier tags instead of appending to them.
        mAdapter.clear();
        mAdapter.addAll(mList);
    }

    public void initView() {
        MyFlowLayoutManager flowLayoutManager = new MyFlowLayoutManager();
        // Ten dp gaps between tags, converted to pixels.
        mFlowLayout.addItemDecoration(new MySpaceItemDecoration(ScreenUtils.dip2px(mContext,10)));
        mFlowLayout.setLayoutManager(flowLayoutManager);
        mAdapter = new MyTagAdapter(mContext);
        mAdapter.setOnItemClickListener(new MyTagAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // All flags are cleared before the clicked tag is set, so only one tag stays
                // selected. The whole list is redrawn to move the highlight.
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
        mFlowLayout.setAdapter(mAdapter);

        mImgClose.setOnClickListener(new MyOnClicklistener());
        img_reduce_goods.setOnClickListener(new MyOnClicklistener());
        img_add_goods.setOnClickListener(new MyOnClicklistener());
        tv_cancel.setOnClickListener(new MyOnClicklistener());
        tv_sure.setOnClickListener(new MyOnClicklistener());

    }

    /**
     * 刷新视图
     *
     * @param item 模型数据
     */
    private void updateUI(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
        // Only the price and the quantity are redrawn; this dialog has no label name view.
        double mLabelPrice = item.getLabel_price();

        mTvLabelPrice.setText("¥" + mLabelPrice);

        int mGoodNum = item.getSelectNum();
        // With a count of zero or less, the reduce button and the number become INVISIBLE rather
        // than GONE, so they keep their space and the add button does not move.
        if (mGoodNum > 0) {
            img_reduce_goods.setVisibility(View.VISIBLE);
            mTvGoodsNum.setVisibility(View.VISIBLE);
            mTvGoodsNum.setText(mGoodNum + "");
        } else {
            img_reduce_goods.setVisibility(View.INVISIBLE);
            mTvGoodsNum.setVisibility(View.INVISIBLE);
        }

        // No listener call happens here; the item reaches the caller only through the confirm
        // button.
        CustomLog.i(TAG, "item内容：" + item.toString());
    }


    public interface OnClickListener {
        void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item);
    }

    private OnClickListener onClickTipDialogListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        onClickTipDialogListener = onClickListener;
    }


    @Override
    public void show() {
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
                // Cancelling resets the item's count to 0 before closing, so an abandoned choice
                // leaves nothing counted on the item.
                case R.id.tv_cancel://取消
                    mCurrentItem.setSelectNum(0);
                    dismiss();
                    break;
                // Confirm passes the current item to the listener but does not dismiss; closing is
                // left to the listener or to the close button.
                case R.id.tv_sure://确定
                    if (onClickTipDialogListener != null) {
                        onClickTipDialogListener.itemClick(mCurrentItem);
                    }
                    break;
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.img_reduce_goods://减少
                    // Only counts above 1 go down: 3 becomes 2, while at 1 or 0 the press is
                    // ignored, so this button never takes the count below 1.
                    int goodNum = mCurrentItem.getSelectNum();
                    if (goodNum > 1) {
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
                    /**
                     * 现货限制数量只能1
                     */
                    if(mIsChangeCount&&(TextUtils.isEmpty(mProductType)||!mProductType.equals("2"))){
                        int mGoodNum = mCurrentItem.getSelectNum();
                        mCurrentItem.setSelectNum(++mGoodNum);
                        updateUI(mCurrentItem);
                    }

                    break;
                case R.id.tv_add_shopcart://加入购物车
                    mCurrentItem.setSelectNum(1);
                    updateUI(mCurrentItem);
                    break;
            }
        }
    }
}
