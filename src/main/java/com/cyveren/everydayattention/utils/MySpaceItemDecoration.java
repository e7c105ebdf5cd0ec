/*
 * Adds the given pixel gap to the right and bottom of every item and none on the left or top, so
 * the last item in a row also carries trailing space.
 */
package com.cyveren.everydayattention.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Describe:标签之间的间距（右边和下边各留space）
 */
public class MySpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public MySpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }
}
