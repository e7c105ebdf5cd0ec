/*
 * Connects a MyOrderDetail2Activity's fields to the views of an inflated layout and sends clicks
 * on two buttons to the activity. The constructor finds each required view by id, casts it to the
 * field's type and stores it on the target. Both buttons share one debounced listener path that
 * calls target.onViewClicked. The two button views are kept on this object so that unbind can
 * detach their listeners. unbind clears all of this and may run only once per binding.
 */
package com.cyveren.everydayattention.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.view.MyListView;

/**
 * 订单详情2
 */

public class MyOrderDetail2Activity_ViewBinding<T extends MyOrderDetail2Activity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; that null is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * The raw button views are kept here because unbind nulls the target's fields first and still
   * needs these views to remove the listeners.
   */
  private View btnOrderCancelView;
  private View btnTextView;

  @UiThread
  public MyOrderDetail2Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted field name only feeds that error message.
    target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The list field is bound as MyListView here, so the layout's recycler_view_main must be that
    // type for this lookup to pass.
    target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", MyListView.class);
    // The lookup and the cast are done as separate steps so the same view reference can also get
    // the click listener and be saved for unbind.
    view = Utils.findRequiredView(source, R.id.btn_order_cancel, "field 'mBtnOrderCancel' and method 'onViewClicked'");
    target.mBtnOrderCancel = Utils.castView(view, R.id.btn_order_cancel, "field 'mBtnOrderCancel'", Button.class);
    btnOrderCancelView = view;
    // The debouncing listener drops a second click that arrives before it re-enables itself on the
    // main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same target method, which has to tell them apart by the clicked
        // view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_text, "field 'mBtnText' and method 'onViewClicked'");
    target.mBtnText = Utils.castView(view, R.id.btn_text, "field 'mBtnText'", Button.class);
    btnTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvMapTitleRoot = Utils.findRequiredViewAsType(source, R.id.tv_map_titleroot, "field 'mTvMapTitleRoot'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    target.mLlayoutOtherRoot = Utils.findRequiredViewAsType(source, R.id.llayout_other_root, "field 'mLlayoutOtherRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or a call after clearing, fails here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoordinatorRoot = null;
    target.mToolbar = null;
    target.mRecyclerViewMain = null;
    target.mBtnOrderCancel = null;
    target.mBtnText = null;
    target.mTvMapTitleRoot = null;
    target.mMapView = null;
    target.mLlayoutOtherRoot = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // holding on to the activity.
    btnOrderCancelView.setOnClickListener(null);
    btnOrderCancelView = null;
    btnTextView.setOnClickListener(null);
    btnTextView = null;

    this.target = null;
  }
}
