/*
 * Binds the two views that OrderListServicePointFragment declares with @BindView, and clears them
 * again on unbind.
 */
package com.cyveren.everydayattention.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.cyveren.everydayattention.R;

public class OrderListServicePointFragment_ViewBinding<T extends OrderListServicePointFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderListServicePointFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so a
    // layout change fails here at bind time.
    target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
    target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoordinatorRoot = null;
    target.mRecyclerViewMain = null;

    // Dropping the target ends this binder's reference to the fragment.
    this.target = null;
  }
}
