/*
 * Shows three numeric wheels whose item indexes map to date values: year is index plus 1900, month
 * and day are index plus one. Any change on the year or month wheel rebuilds the day wheel for the
 * new month's length before the listener hears the date, so the reported day always fits the
 * month.
 */
package com.calvodor.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Year, month and day wheels starting at the given date; the listener hears the date after any
 * wheel moves.
 */
public class DatePickerWheelView extends LinearLayout {
    /**
     * The year shown at index 0; getYear adds the wheel index to it.
     */
    private static final int FIRST_YEAR = 1900;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private OnDateChangeListener onChangeListener;

    public DatePickerWheelView(Context context, Date date) {
        super(context);
        setOrientation(HORIZONTAL);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Index is year minus 1900, so 2024 starts at 124; the wheel ends 100 years after the
        // starting year.
        yearWheel = addWheel(FIRST_YEAR, calendar.get(Calendar.YEAR) + 100, calendar.get(Calendar.YEAR) - FIRST_YEAR);
        // Calendar.MONTH is already 0-based, so it is used as the index directly: March is index 2
        // and shows 3.
        monthWheel = addWheel(1, 12, calendar.get(Calendar.MONTH));
        // The first day count comes from the starting month; the listener resizes it later.
        dayWheel = addWheel(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel != dayWheel) {
                    // The month's length may have changed: keep the day within it.
                    int day = dayWheel.getCurrentItem();
                    dayWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, daysInMonth()));
                    // Clamps to the new last index: 31 March moved to April gives index 30,
                    // clamped to 29, which is 30 April.
                    dayWheel.setCurrentItem(Math.min(day, daysInMonth() - 1));
                }
                // Runs for every wheel after the day wheel has been adjusted.
                if (onChangeListener != null) {
                    onChangeListener.onChange(getYear(), getMonth(), getDay());
                }
            }
        };
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
        dayWheel.addChangingListener(listener);
    }

    /**
     * Equal weight and zero width make the three wheels share the row's width evenly.
     */
    private WheelView addWheel(int min, int max, int current) {
        WheelView wheel = new WheelView(getContext());
        wheel.setViewAdapter(new NumericWheelAdapter(getContext(), min, max));
        wheel.setCurrentItem(current);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Reads the current year and month wheels; clear removes the time fields getInstance filled
     * in, and the month is lowered by one because Calendar counts from 0. February 2024 gives 29.
     */
    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return FIRST_YEAR + yearWheel.getCurrentItem();
    }

    public int getMonth() {
        return monthWheel.getCurrentItem() + 1;
    }

    public int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    /** The chosen date, "yyyy-MM-dd". */
    public String getDateString() {
        // For example, 2024, 3 and 5 give "2024-03-05".
        return String.format(Locale.CHINA, "%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }

    public void setOnChangeListener(OnDateChangeListener listener) {
        onChangeListener = listener;
    }

    public interface OnDateChangeListener {
        void onChange(int year, int month, int day);
    }
}
