// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: drives the three
// wheels of OptionsPickerView. With linkage, wheel 2 shows the sub-list of wheel 1's item and wheel 3 the
// sub-list of wheel 2's item; without it, they show the first sub-lists. Absent lists hide their wheel.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelOptions<T> {
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;

    public WheelOptions(View view) {
        wvOption1 = (WheelView) view.findViewById(R.id.options1);
        wvOption2 = (WheelView) view.findViewById(R.id.options2);
        wvOption3 = (WheelView) view.findViewById(R.id.options3);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        wvOption1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        if (linkage) {
            wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    setCurrentItems(index, wvOption2.getCurrentItem(), wvOption3.getCurrentItem());
                }
            });
            wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    setCurrentItems(wvOption1.getCurrentItem(), index, wvOption3.getCurrentItem());
                }
            });
        } else {
            wvOption1.setOnItemSelectedListener(null);
            wvOption2.setOnItemSelectedListener(null);
        }
        setCurrentItems(0, 0, 0);
    }

    /** Indices past the end of a linked sub-list fall back to its last item. */
    public void setCurrentItems(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        int i1 = linkage ? wvOption1.getCurrentItem() : 0;
        if (options2Items != null) {
            ArrayList<T> items = at(options2Items, i1);
            wvOption2.setAdapter(new ArrayWheelAdapter<>(items));
            wvOption2.setCurrentItem(items == null ? 0 : Math.min(option2, items.size() - 1));
        }
        int i2 = linkage ? wvOption2.getCurrentItem() : 0;
        if (options3Items != null) {
            ArrayList<T> items = at(at(options3Items, i1), i2);
            wvOption3.setAdapter(new ArrayWheelAdapter<>(items));
            wvOption3.setCurrentItem(items == null ? 0 : Math.min(option3, items.size() - 1));
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || list.isEmpty() ? null : list.get(Math.min(index, list.size() - 1));
    }

    public int[] getCurrentItems() {
        return new int[]{wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), wvOption3.getCurrentItem()};
    }

    public void setCyclic(boolean cyclic) {
        wvOption1.setCyclic(cyclic);
        wvOption2.setCyclic(cyclic);
        wvOption3.setCyclic(cyclic);
    }

    public void setVisibleItems(int visibleItems) {
        wvOption1.setVisibleItems(visibleItems);
        wvOption2.setVisibleItems(visibleItems);
        wvOption3.setVisibleItems(visibleItems);
    }
}
