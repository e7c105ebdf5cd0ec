// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: the base of the
// pickers. show() lays a full-screen dim layer over the activity's content view with contentContainer at
// its bottom; dismiss() takes it away. With setCancelable(true) a tap on the dim layer dismisses.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePickerView {
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    protected ViewGroup contentContainer;
    private boolean cancelable;

    public BasePickerView(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        decorView = (ViewGroup) ((Activity) c).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        // the dim layer takes every touch meant for the screen below it
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        if (!isShowing()) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        decorView.removeView(rootView);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
