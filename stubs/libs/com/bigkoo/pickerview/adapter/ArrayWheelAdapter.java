// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: wheel items from
// a list; a null list counts as empty.
package com.bigkoo.pickerview.adapter;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }
}
