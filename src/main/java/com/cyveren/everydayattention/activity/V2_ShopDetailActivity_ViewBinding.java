/*
 * Binds V2_ShopDetailActivity's views by id and routes six clickable views to the target's single
 * onViewClicked(View) method, which must tell them apart by the view it receives. The clickable
 * views are kept in private fields so that unbind() can remove their listeners. unbind() then
 * nulls every bound field and the target, and a second call throws.
 */
package com.cyveren.everydayattention.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.cyveren.everydayattention.R;
import com.willy.ratingbar.ScaleRatingBar;

public class V2_ShopDetailActivity_ViewBinding<T extends V2_ShopDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach this view's listener. The four fields below serve the same
     * purpose for their views.
     */
    private View imgShopCartLabelView;

    private View imgCollectionLabelView;

    private View rlayoutContactShopRootView;

    private View rlayoutPayRootView;

    private View tvBuyNowView;

    private View imgShareLabelView;

    @UiThread
    public V2_ShopDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerViewLeft = Utils.findRequiredViewAsType(source, R.id.recycler_view_left, "field 'mRecyclerViewLeft'", EasyRecyclerView.class);
        target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", EasyRecyclerView.class);
        target.mRlayoutRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mRlayoutRoot'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRatingBarShop = Utils.findRequiredViewAsType(source, R.id.rating_bar_shop, "field 'mRatingBarShop'", ScaleRatingBar.class);
        target.mImgShopPic = Utils.findRequiredViewAsType(source, R.id.img_shop_pic, "field 'mImgShopPic'", ImageView.class);
        target.mTvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTvShopName'", TextView.class);
        target.mTvShopNotice = Utils.findRequiredViewAsType(source, R.id.tv_shop_notice, "field 'mTvShopNotice'", TextView.class);
        // The description string appears in the error if the id is missing. This view is both
        // assigned to a field and wired to a click.
        View view = Utils.findRequiredView(source, R.id.img_shopcart_label, "field 'mImgShopCartLabel' and method 'onViewClicked'");
        target.mImgShopCartLabel = Utils.castView(view, R.id.img_shopcart_label, "field 'mImgShopCartLabel'", ImageView.class);
        imgShopCartLabelView = view;
        // The debouncing listener drops a second click that arrives before its posted re-enable
        // runs, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_collection_label, "field 'mImgCollectionLabel' and method 'onViewClicked'");
        target.mImgCollectionLabel = Utils.castView(view, R.id.img_collection_label, "field 'mImgCollectionLabel'", ImageView.class);
        imgCollectionLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvShopOtherOne = Utils.findRequiredViewAsType(source, R.id.tv_shop_other_one, "field 'mTvShopOtherOne'", TextView.class);
        target.mTvShopOtherTwo = Utils.findRequiredViewAsType(source, R.id.tv_shop_other_two, "field 'mTvShopOtherTwo'", TextView.class);
        target.mTvShopOtherThree = Utils.findRequiredViewAsType(source, R.id.tv_shop_other_three, "field 'mTvShopOtherThree'", TextView.class);
        // This view and the next three have no field in the activity; they are looked up only to
        // attach a click listener.
        view = Utils.findRequiredView(source, R.id.rlayout_contact_shop_root, "method 'onViewClicked'");
        rlayoutContactShopRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlayout_pay_root, "method 'onViewClicked'");
        rlayoutPayRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_buy_now, "method 'onViewClicked'");
        tvBuyNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_share_label, "method 'onViewClicked'");
        imgShareLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means bindings were already cleared, so a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerViewLeft = null;
        target.mRecyclerViewMain = null;
        target.mRlayoutRoot = null;
        target.mToolbar = null;
        target.mRatingBarShop = null;
        target.mImgShopPic = null;
        target.mTvShopName = null;
        target.mTvShopNotice = null;
        target.mImgShopCartLabel = null;
        target.mImgCollectionLabel = null;
        target.mTvShopOtherOne = null;
        target.mTvShopOtherTwo = null;
        target.mTvShopOtherThree = null;

        // Removes the listener before dropping the reference, so the view no longer holds a
        // listener that calls into the activity.
        imgShopCartLabelView.setOnClickListener(null);
        imgShopCartLabelView = null;

        imgCollectionLabelView.setOnClickListener(null);
        imgCollectionLabelView = null;

        rlayoutContactShopRootView.setOnClickListener(null);
        rlayoutContactShopRootView = null;

        rlayoutPayRootView.setOnClickListener(null);
        rlayoutPayRootView = null;

        tvBuyNowView.setOnClickListener(null);
        tvBuyNowView = null;

        imgShareLabelView.setOnClickListener(null);
        imgShareLabelView = null;

        this.target = null;
    }
}
