// Stand-in for EasyRecyclerView's SpaceDecoration (com.jude.easyrecyclerview), which no registry
// serves: even gaps between the item cells of a linear or grid list.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private boolean mPaddingEdgeSide = true;
    private boolean mPaddingStart = true;
    private boolean mPaddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        mSpace = space;
    }

    /** Whether the outer edges across the scroll direction get a gap too. */
    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        mPaddingEdgeSide = paddingEdgeSide;
    }

    /** Whether the first line of cells gets a gap before it. */
    public void setPaddingStart(boolean paddingStart) {
        mPaddingStart = paddingStart;
    }

    /** Whether header and footer rows get the edge gaps. */
    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        mPaddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        int headers = 0;
        int count = parent.getAdapter().getItemCount();
        if (parent.getAdapter() instanceof RecyclerArrayAdapter) {
            headers = ((RecyclerArrayAdapter) parent.getAdapter()).getHeaderCount();
            count = ((RecyclerArrayAdapter) parent.getAdapter()).getCount();
        }
        int spanCount = 1;
        int spanIndex = 0;
        int orientation = LinearLayoutManager.VERTICAL;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) manager).getOrientation();
        }
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        int data = position - headers;
        int edge = mPaddingEdgeSide ? mSpace : 0;

        if (data >= 0 && data < count) {
            // Every cell gets the same share of the cross size, with gaps between cells and at the
            // edges when asked.
            int size = vertical ? parent.getWidth() : parent.getHeight();
            float origin = (float) size / spanCount;
            float expected = (size - mSpace * (spanCount - 1) - 2f * edge) / spanCount;
            float before = edge + (expected + mSpace) * spanIndex - origin * spanIndex;
            float after = origin - before - expected;
            int start = data < spanCount && mPaddingStart ? mSpace : 0;
            if (vertical) {
                outRect.set(Math.round(before), start, Math.round(after), mSpace);
            } else {
                outRect.set(start, Math.round(before), mSpace, Math.round(after));
            }
        } else if (mPaddingHeaderFooter) {
            int start = mPaddingStart ? mSpace : 0;
            if (vertical) {
                outRect.set(edge, start, edge, 0);
            } else {
                outRect.set(start, edge, 0, edge);
            }
        }
    }
}
