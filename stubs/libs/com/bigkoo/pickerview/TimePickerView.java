// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: a bottom date
// picker (year, month, day wheels); Submit reports the chosen day and dismisses, Cancel only dismisses.
// Only the YEAR_MONTH_DAY type is used by the app. setVisibleItems is the project's local addition.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

/**
 * Inflates the time layout and drives one WheelTime. The constructor calls setTime(null), so the
 * wheels show today until setTime is called again, with Calendar's zero-based month passed as it
 * is. Submit with a listener set reports wheelTime.getTime() before any click dismisses.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    public enum Type {
        YEAR_MONTH_DAY
    }

    private final View btnSubmit;
    private final TextView tvTitle;
    private final WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wheelTime = new WheelTime(findViewById(R.id.timepicker));
        setTime(null);
    }

    public void setRange(int startYear, int endYear) {
        wheelTime.setRange(startYear, endYear);
    }

    /** null means today. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    public void setVisibleItems(int visibleItems) {
        wheelTime.setVisibleItems(visibleItems);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getTime());
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
