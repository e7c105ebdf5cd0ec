/*
 * Builds a six-wheel picker dialog on top of BasePickerView. The constructor inflates the layout,
 * wires the confirm and cancel buttons, and hands the wheel container to a WheelNum that does all
 * the wheel work. Configuration calls are passed on to WheelNum, and setPicker must come first
 * because the other wheel setters use wheels that WheelNum looks up only there. On confirm, the
 * six selected indices go to the optional listener and the dialog is dismissed.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelNum;

import java.util.ArrayList;

public class NumPickerView<T> extends BasePickerView implements View.OnClickListener {
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_SUBMIT = "submit";
    private View btnSubmit, btnCancel;
    private TextView tvTitle;

    WheelNum<T> wheelOptions;
    private OnOptionsSelectListener optionsSelectListener;

    public NumPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_num, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // Tags let onClick tell the two buttons apart without keeping view ids; any tag other than
        // the cancel tag counts as confirm.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----转轮
        final View optionspicker = findViewById(R.id.optionspicker);
        wheelOptions = new WheelNum<>(optionspicker);
    }

    public void setPicker(ArrayList<T> optionsItems, ArrayList<T> optionsItemsSingle) {
        wheelOptions.setPicker(optionsItems, optionsItemsSingle);
    }

    public void setPicker(ArrayList<T> optionsItems) {
        // Feeds the same list to every wheel, including the fourth wheel, which the two-list form
        // can give a separate list.
        wheelOptions.setPicker(optionsItems, optionsItems);
    }

    /**
     * 设置可见的item个数
     */
    public void setVisibleItems(int visibleItems) {
        wheelOptions.setVisibleItems(visibleItems);
    }

    /**
     * 设置选中的item位置
     */
    public void setSelectOptions(int option1, int option2, int option3, int option4, int option5, int option6) {
        wheelOptions.setCurrentItems(option1, option2, option3, option4, option5, option6);
    }

    /**
     * 设置选项的单位
     */
    public void setLabels(String label1, String label2, String label3, String label4, String label5, String label6) {
        wheelOptions.setLabels(label1, label2, label3, label4, label5, label6);
    }

    /**
     * Only the fourth wheel gets this label; a null leaves its current label in place.
     */
    public void setLabels(String label4) {
        wheelOptions.setLabels(label4);
    }

    /**
     * 设置显示的转轮个数
     */
    public void setType(int mVisibleCount) {
        wheelOptions.setType(mVisibleCount);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float textSize) {
        wheelOptions.setTextSize(textSize);
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        // The cast expects every clicked view to carry a String tag, as set in the constructor.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (optionsSelectListener != null) {
                // Indices are read only when a listener is set; either way the dialog closes after
                // the click.
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2],
                        optionsCurrentItems[3], optionsCurrentItems[4], optionsCurrentItems[5]);
            }
            dismiss();
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, int options5, int options6);
    }

}
