/*
 * Connects a MyOrderDetailActivity's fields to the views of an inflated layout. The constructor
 * looks up each required view by id, casts it to the field's type and stores it on the target. The
 * only click path is btn_text, which gets a debouncing listener that calls target.onViewClicked.
 * unbind nulls the six fields, detaches that listener and may run once.
 */
package com.cyveren.everydayattention.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.cyveren.everydayattention.R;

public class MyOrderDetailActivity_ViewBinding<T extends MyOrderDetailActivity> implements Unbinder {
    /**
     * Becomes null after unbind, which is what makes a repeated unbind throw.
     */
    protected T target;

    /**
     * Saved so unbind can remove the listener after target.mBtnText is already null.
     */
    private View btnTextView;

    @UiThread
    public MyOrderDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Bound as EasyRecyclerView to match the activity's field; a layout with another view type
        // here fails at bind time.
        target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", EasyRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_text, "field 'mBtnText' and method 'onViewClicked'");
        target.mBtnText = Utils.castView(view, R.id.btn_text, "field 'mBtnText'", Button.class);
        btnTextView = view;
        // Repeat taps that arrive before the listener re-enables itself are dropped, so one burst
        // of taps reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
        target.mLlayoutOtherRoot = Utils.findRequiredViewAsType(source, R.id.llayout_other_root, "field 'mLlayoutOtherRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call instead of clearing views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCoordinatorRoot = null;
        target.mToolbar = null;
        target.mRecyclerViewMain = null;
        target.mBtnText = null;
        target.mMapView = null;
        target.mLlayoutOtherRoot = null;

        // Detaching the listener releases the anonymous class that captures target.
        btnTextView.setOnClickListener(null);
        btnTextView = null;

        this.target = null;
    }
}
