/*
 * Adds no behaviour to RecyclerView; it only passes the two standard constructors through, so
 * layouts use it like a plain RecyclerView.
 */
package com.cyveren.everydayattention.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Describe:首页列表使用的RecyclerView
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
