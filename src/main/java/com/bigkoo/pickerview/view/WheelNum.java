/*
 * Drives six WheelView columns found inside a given root view. setPicker looks up each wheel,
 * gives it an adapter and resets it to index 0. The other methods assume setPicker has run,
 * because the wheel fields stay null until then. Setters apply the same value to the wheels,
 * getCurrentItems and setCurrentItems map wheel n to array slot or argument n-1, and setType
 * switches only wheels one to four between shown and gone.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;

public class WheelNum<T> {

    /**
     * Root of the inflated layout; every wheel is located through it.
     */
    private View view;
    private WheelView wv_option1;
    private WheelView wv_option2;
    private WheelView wv_option3;
    private WheelView wv_option4;
    private WheelView wv_option5;
    private WheelView wv_option6;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelNum(View view) {
        super();
        this.view = view;
        setView(view);
    }

    /**
     * Wheels one, two, three, five and six share the first list; only wheel four reads the second
     * list.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<T> options1ItemsSingle) {

        // 选项1
        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));// 设置显示数据
        // Starting at index 0 means a repeated setPicker call discards any earlier selection.
        wv_option1.setCurrentItem(0);// 初始化时显示的数据

        // 选项2
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option2.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option2.setCurrentItem(0);

        // 选项3
        wv_option3 = (WheelView) view.findViewById(R.id.options3);
        wv_option3.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option3.setCurrentItem(0);

        // 选项4
        wv_option4 = (WheelView) view.findViewById(R.id.options4);
        // Because wheel four alone gets the second list, its index counts positions in that list
        // rather than the first.
        wv_option4.setAdapter(new ArrayWheelAdapter<>(options1ItemsSingle));
        wv_option4.setCurrentItem(0);

        // 选项5
        wv_option5 = (WheelView) view.findViewById(R.id.options5);
        wv_option5.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option5.setCurrentItem(0);

        // 选项6
        wv_option6 = (WheelView) view.findViewById(R.id.options6);
        wv_option6.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option6.setCurrentItem(0);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float textSize) {
        wv_option1.setTextSize(textSize);
        wv_option2.setTextSize(textSize);
        wv_option3.setTextSize(textSize);
        wv_option4.setTextSize(textSize);
        wv_option5.setTextSize(textSize);
        wv_option6.setTextSize(textSize);
    }

    public int[] getCurrentItems() {
        // Slot order matches wheel order and the six-argument listener in NumPickerView, e.g.
        // currentItems[3] is wheel four's index.
        int[] currentItems = new int[6];
        currentItems[0] = wv_option1.getCurrentItem();
        currentItems[1] = wv_option2.getCurrentItem();
        currentItems[2] = wv_option3.getCurrentItem();
        currentItems[3] = wv_option4.getCurrentItem();
        currentItems[4] = wv_option5.getCurrentItem();
        currentItems[5] = wv_option6.getCurrentItem();
        return currentItems;
    }

    /**
     * The count is how many of wheels one to four stay visible, hiding from the left: 2 hides
     * wheels one and two and shows three and four, and any value other than 1, 2 or 3 shows all
     * four. Wheels five and six are not changed here.
     */
    public void setType(int mVisibleCount){
        switch (mVisibleCount) {
            case 1:
                wv_option1.setVisibility(View.GONE);
                wv_option2.setVisibility(View.GONE);
                wv_option3.setVisibility(View.GONE);
                wv_option4.setVisibility(View.VISIBLE);
                break;
            case 2:
                wv_option1.setVisibility(View.GONE);
                wv_option2.setVisibility(View.GONE);
                wv_option3.setVisibility(View.VISIBLE);
                wv_option4.setVisibility(View.VISIBLE);
                break;
            case 3:
                wv_option1.setVisibility(View.GONE);
                wv_option2.setVisibility(View.VISIBLE);
                wv_option3.setVisibility(View.VISIBLE);
                wv_option4.setVisibility(View.VISIBLE);
                break;
            default:
                wv_option1.setVisibility(View.VISIBLE);
                wv_option2.setVisibility(View.VISIBLE);
                wv_option3.setVisibility(View.VISIBLE);
                wv_option4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Arguments map one-to-one onto wheels one to six, matching the slots that getCurrentItems
     * returns.
     */
    public void setCurrentItems(int option1,int option2,int option3,int option4,int option5,int option6){
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
        wv_option3.setCurrentItem(option3);
        wv_option4.setCurrentItem(option4);
        wv_option5.setCurrentItem(option5);
        wv_option6.setCurrentItem(option6);
    }

    /**
     * 设置默认可见的item个数
     */
    public void setVisibleItems(int visibleItems) {
        wv_option1.setVisibleItems(visibleItems);
        wv_option2.setVisibleItems(visibleItems);
        wv_option3.setVisibleItems(visibleItems);
        wv_option4.setVisibleItems(visibleItems);
        wv_option5.setVisibleItems(visibleItems);
        wv_option6.setVisibleItems(visibleItems);
    }

    /**
     * A null argument skips that wheel, so callers can change some labels while keeping the rest.
     */
    public void setLabels(String label1, String label2, String label3, String label4, String label5, String label6) {
        if (label1 != null) {
            wv_option1.setLabel(label1);
        }
        if (label2 != null) {
            wv_option2.setLabel(label2);
        }
        if (label3 != null) {
            wv_option3.setLabel(label3);
        }
        if (label4 != null) {
            wv_option4.setLabel(label4);
        }
        if (label5 != null) {
            wv_option5.setLabel(label5);
        }
        if (label6 != null) {
            wv_option6.setLabel(label6);
        }
    }

    /**
     * Shortcut for the fourth wheel alone, the one wheel that setType keeps visible for a count of
     * 1.
     */
    public void setLabels(String label4) {
        if (label4 != null) {
            wv_option4.setLabel(label4);
        }
    }

    public void setCyclic(boolean cyclic) {
        wv_option1.setCyclic(cyclic);
        wv_option2.setCyclic(cyclic);
        wv_option3.setCyclic(cyclic);
        wv_option4.setCyclic(cyclic);
        wv_option5.setCyclic(cyclic);
        wv_option6.setCyclic(cyclic);
    }


}
