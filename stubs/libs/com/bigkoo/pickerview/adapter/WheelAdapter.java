// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: the items a
// WheelView shows.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
