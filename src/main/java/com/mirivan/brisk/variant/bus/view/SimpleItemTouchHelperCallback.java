/*
 * Hands the row position of each finished swipe to the ItemTouchAdapter given at construction,
 * which handles the dismissal.
 */
package com.mirivan.brisk.variant.bus.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ItemTouchAdapter;

/**
 * 左右滑动删除列表项，不支持拖动排序
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // START and END follow layout direction, so swipes behave the same in right-to-left
        // layouts.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition may be NO_POSITION (-1) if the data changed before the swipe ended;
        // the value is passed on as is.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
