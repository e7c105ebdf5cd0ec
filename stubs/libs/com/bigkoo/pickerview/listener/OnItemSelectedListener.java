// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: told the index a
// WheelView settled on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
