// Stand-in for EasyRecyclerView's DividerDecoration (com.jude.easyrecyclerview), which no registry
// serves: a line of one colour after each item row of a linear list (vertical or horizontal).
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final ColorDrawable mColorDrawable;
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private boolean mDrawLastItem = true;

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        mColorDrawable = new ColorDrawable(color);
        mHeight = height;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    /**
     * Whether the last item also gets a line after it.
     */
    public void setDrawLastItem(boolean drawLastItem) {
        mDrawLastItem = drawLastItem;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int first = 0;
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (adapter instanceof RecyclerArrayAdapter) {
            first = ((RecyclerArrayAdapter) adapter).getHeaderCount();
            count = ((RecyclerArrayAdapter) adapter).getCount();
        }
        int data = position - first;
        return data >= 0 && (data < count - 1 || (mDrawLastItem && data == count - 1));
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) {
            return;
        }
        if (isHorizontal(parent)) {
            outRect.right = mHeight;
        } else {
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            if (horizontal) {
                int left = child.getRight() + tx;
                mColorDrawable.setBounds(left, child.getTop() + ty + mPaddingLeft,
                        left + mHeight, child.getBottom() + ty - mPaddingRight);
            } else {
                int top = child.getBottom() + ty;
                mColorDrawable.setBounds(child.getLeft() + tx + mPaddingLeft, top,
                        child.getRight() + tx - mPaddingRight, top + mHeight);
            }
            mColorDrawable.draw(c);
        }
    }
}
