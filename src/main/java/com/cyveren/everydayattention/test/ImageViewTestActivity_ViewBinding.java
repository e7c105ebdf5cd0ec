/*
 * Connects ImageViewTestActivity's two view fields to views found under a given root, and later
 * detaches them. The constructor looks up each id with findRequiredViewAsType, whose description
 * string names the field in the error raised when the view is absent or of another type. unbind
 * nulls both fields and the stored target.
 */
package com.cyveren.everydayattention.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.cyveren.everydayattention.R;

public class ImageViewTestActivity_ViewBinding<T extends ImageViewTestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImageViewTestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.image_center = Utils.findRequiredViewAsType(source, R.id.image_center, "field 'image_center'", ImageView.class);
    target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image_center = null;
    target.mRecyclerViewMain = null;

    this.target = null;
  }
}
