// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: a bottom picker
// with one to three (optionally linked) wheels; Submit reports the chosen indices and dismisses, Cancel
// only dismisses. setVisibleItems is the project's local addition to the library.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.ArrayList;

/**
 * Inflates the options layout into the base container and passes every wheel setting to one
 * WheelOptions. Submit with a listener set reports its three current indices, and then either
 * button dismisses. The one-argument setSelectOptions puts the other two wheels at index 0.
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    private final View btnSubmit;
    private final TextView tvTitle;
    private final WheelOptions<T> wheelOptions;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wheelOptions = new WheelOptions<>(findViewById(R.id.optionspicker));
    }

    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }

    public void setSelectOptions(int option1) {
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    public void setVisibleItems(int visibleItems) {
        wheelOptions.setVisibleItems(visibleItems);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            optionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
