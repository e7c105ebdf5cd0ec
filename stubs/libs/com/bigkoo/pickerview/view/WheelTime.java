// Stand-in for Android-PickerView 2.1.1 (com.bigkoo.pickerview), which no registry serves: drives the year,
// month and day wheels of TimePickerView; the day wheel follows the month length of the chosen year and
// month.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WheelTime {
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private int startYear = 1990;
    private int endYear = 2100;

    public WheelTime(View view) {
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
        wvYear.setLabel("年");
        wvMonth.setLabel("月");
        wvDay.setLabel("日");
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        OnItemSelectedListener fitDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fitDays(wvDay.getCurrentItem() + 1);
            }
        };
        wvYear.setOnItemSelectedListener(fitDays);
        wvMonth.setOnItemSelectedListener(fitDays);
    }

    /** Keeps the chosen date, moved into the new range if it falls outside. */
    public void setRange(int startYear, int endYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getTime());
        this.startYear = startYear;
        this.endYear = endYear;
        setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** month is 0-based, as in Calendar. */
    public void setPicker(int year, int month, int day) {
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvYear.setCurrentItem(Math.max(0, Math.min(endYear, year) - startYear));
        wvMonth.setCurrentItem(month);
        fitDays(day);
    }

    private void fitDays(int day) {
        Calendar calendar = new GregorianCalendar(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setAdapter(new NumericWheelAdapter(1, days));
        wvDay.setCurrentItem(Math.max(1, Math.min(days, day)) - 1);
    }

    /** The chosen day at midnight. */
    public Date getTime() {
        return new GregorianCalendar(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
                wvDay.getCurrentItem() + 1).getTime();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setVisibleItems(int visibleItems) {
        wvYear.setVisibleItems(visibleItems);
        wvMonth.setVisibleItems(visibleItems);
        wvDay.setVisibleItems(visibleItems);
    }
}
