/*
 * Configures ItemTouchHelper for drag reordering only: long-press drag and swipe are both off, so
 * a drag starts only when the screen calls startDrag on the helper. Each move is forwarded to the
 * ItemTouchAdapter as a pair of adapter positions, and clearView reports the end of an interaction
 * to an optional OnDragListener.
 */
package com.cyveren.everydayattention.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Describe:拖拽排序的回调：长按拖拽关闭（由页面调用startDrag），移动交给adapter
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter itemTouchAdapter;
    private OnDragListener onDragListener;

    public MyItemTouchCallback(ItemTouchAdapter itemTouchAdapter) {
        this.itemTouchAdapter = itemTouchAdapter;
    }

    public MyItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
        return this;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Items in a grid may move in all four directions, and items under any other layout
            // manager only up and down; the swipe flags are 0.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        itemTouchAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move happened, so the adapter's onMove has to
        // reorder its data and notify, or the shown order falls out of step with the data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchAdapter.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (onDragListener != null) {
            // Runs after the dragged item is released and its settle animation ends; the listener
            // is optional and may be null.
            onDragListener.onFinishDrag();
        }
    }

    public interface ItemTouchAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    public interface OnDragListener {
        void onFinishDrag();
    }
}
