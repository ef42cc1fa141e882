/*
 * Bottom-anchored dialog of six NumberPickers (year, month, day, hour, minute, second) whose
 * visibility is chosen by a bitmask type. Construction stores the optional minute step, inflates
 * the layout, sets picker ranges and formatters, then applies the type; setSelect can preselect
 * values afterwards. Changing the year or month recomputes the last valid day. OK builds a
 * formatted string and a matching date-format pattern from the fields enabled in the type,
 * dismisses the dialog, and passes both to OnTimeChangedListener. Cancel only dismisses.
 */
package com.telbetia.common_view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends Dialog {
    /**
     * Single-bit field flags combined with |, so DATE is 0xE, TIME is 0x70 and ALL is 0x7E. A
     * picker and its label are shown, and take part in the result, only when their bit is set in
     * mType.
     */
    public static final int YEAR = 0x2;

    public static final int MONTH = 0x4;
    public static final int DAY = 0x8;
    public static final int DATE = YEAR | MONTH | DAY;

    public static final int HOUR = 0x10;
    public static final int MINUTE = 0x20;
    public static final int SECOND = 0x40;
    public static final int TIME = HOUR | MINUTE | SECOND;

    public static final int YEAR_MONTH = YEAR | MONTH;
    public static final int MONTH_DAY = MONTH | DAY;
    public static final int HOUR_MINUTE = HOUR | MINUTE;
    public static final int ALL = DATE | TIME;
    private final String TAG = "joey_" + getClass().getSimpleName();
    private NumberPicker mNpYear;
    private NumberPicker mNpMonth;
    private NumberPicker mNpDay;
    private NumberPicker mNpHour;
    private NumberPicker mNpMinute;
    private NumberPicker mNpSecond;
    private TextView mTvYear;
    private TextView mTvMonth;
    private TextView mTvDay;
    private TextView mTvHour;
    private TextView mTvMinute;
    private TextView mTvSecond;
    /**
     * Minute step: 0 means every minute 0..59. Otherwise the minute picker holds indices
     * 0..60/split-1, and each index stands for index*split minutes.
     */
    private int split = 0;

    private int mType;
    private OnTimeChangedListener mOnTimeChangedListener;

    public TimePickerDialog(Context context, int type) {
        super(context, R.style.PickDialogStyle);
        init(type);
    }

    /**
     * split is assigned before init because initView and initNumberView read it to build the
     * minute labels and range.
     */
    public TimePickerDialog(Context context, int type, int split) {
        super(context, R.style.PickDialogStyle);
        this.split = split;
        init(type);
    }

    public TimePickerDialog(Context context) {
        this(context, ALL);
    }

    private void init(int type) {
        setCanceledOnTouchOutside(true);
        Context context = getContext();
        Window window = getWindow();
        // The dialog sits at the bottom of the screen; show widens it to the full screen width.
        window.setGravity(Gravity.BOTTOM);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_picker, null);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView,param);
        initView(contentView);
        setType(type);
    }

    private void initView(View contentView) {
        mNpYear = (NumberPicker) contentView.findViewById(R.id.np_year_customize);
        mNpMonth = (NumberPicker) contentView.findViewById(R.id.np_month_customize);
        mNpDay = (NumberPicker) contentView.findViewById(R.id.np_day_customize);
        mNpHour = (NumberPicker) contentView.findViewById(R.id.np_hour_customize);
        mNpMinute = (NumberPicker) contentView.findViewById(R.id.np_minute_customize);
        mNpSecond = (NumberPicker) contentView.findViewById(R.id.np_second_customize);

        // Blocking descendant focus keeps each picker's embedded text field from taking focus, so
        // values are picked by scrolling rather than typed.
        mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if(split != 0) {
            // With split 15 this yields the four labels "0", "15", "30" and "45". A split that
            // does not divide 60, such as 7, gives 8 labels and drops the remainder.
            String[] mValues = new String[60 / split];
            for (int i = 0; i < 60 / split; i++) {
                mValues[i] = (i * split) + "";
            }
            mNpMinute.setDisplayedValues(mValues);
        }
        mNpSecond.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mTvYear = (TextView) contentView.findViewById(R.id.tv_year_customize);
        mTvMonth = (TextView) contentView.findViewById(R.id.tv_month_customize);
        mTvDay = (TextView) contentView.findViewById(R.id.tv_day_customize);
        mTvHour = (TextView) contentView.findViewById(R.id.tv_hour_customize);
        mTvMinute = (TextView) contentView.findViewById(R.id.tv_minute_customize);
        mTvSecond = (TextView) contentView.findViewById(R.id.tv_second_customize);

        initNumberView();
        TextView btCancel = (TextView) contentView.findViewById(R.id.tv_cancel_customize);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView btOk = (TextView) contentView.findViewById(R.id.tv_ok_customize);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // display and pattern grow in lockstep: each enabled field appends its separator,
                // then its value or pattern letters. Month, day, hour, minute and second are
                // padded to two digits.
                StringBuffer display = new StringBuffer();
                StringBuilder pattern = new StringBuilder();
                if ((mType & YEAR) != 0) {
                    display.append("-");
                    display.append(mNpYear.getValue());
                    pattern.append("-");
                    pattern.append("yyyy");
                }
                if ((mType & MONTH) != 0) {
                    display.append("-");
                    if (mNpMonth.getValue() < 10) {
                        display.append(0);
                        display.append(mNpMonth.getValue());
                    } else {
                        display.append(mNpMonth.getValue());
                    }
                    pattern.append("-");
                    pattern.append("MM");
                }
                if ((mType & DAY) != 0) {
                    display.append("-");
                    if (mNpDay.getValue() < 10) {
                        display.append(0);
                        display.append(mNpDay.getValue());
                    } else {
                        display.append(mNpDay.getValue());
                    }
                    pattern.append("-");
                    pattern.append("dd");
                }
                // Every date segment starts with "-", so the first one sits at index 0 and is
                // dropped. The same index is valid for pattern because each segment has equal
                // width in both: a four-digit year against yyyy, and two digits against MM or dd.
                // For MONTH_DAY with month 3 and day 7 this gives 03-07 and MM-dd.
                int index = display.indexOf("-");
                if (index != -1) {
                    display.deleteCharAt(index);
                    pattern.deleteCharAt(index);
                }
                if ((mType & HOUR) != 0) {
                    display.append(":");
                    if (mNpHour.getValue() < 10) {
                        display.append(0);
                        display.append(mNpHour.getValue());
                    } else {
                        display.append(mNpHour.getValue());
                    }
                    pattern.append(":");
                    pattern.append("HH");
                }
                if ((mType & MINUTE) != 0) {
                    display.append(":");
                    if(split == 0){
                        if (mNpMinute.getValue() < 10) {
                            display.append(0);
                            display.append(mNpMinute.getValue());
                        } else {
                            display.append(mNpMinute.getValue());
                        }
                    }else{
                        // With a step the picker value is an index: split 15 and index 2 give 30
                        // minutes.
                        if (mNpMinute.getValue() * split < 10) {
                            display.append(0);
                            display.append(mNpMinute.getValue() * split);
                        } else {
                            display.append(mNpMinute.getValue() * split);
                        }
                    }
                    pattern.append(":");
                    pattern.append("mm");
                }
                if ((mType & SECOND) != 0) {
                    display.append(":");
                    if (mNpSecond.getValue() < 10) {
                        display.append(0);
                        display.append(mNpSecond.getValue());
                    } else {
                        display.append(mNpSecond.getValue());
                    }
                    pattern.append(":");
                    pattern.append("ss");
                }
                // The first ":" separates date from time and becomes a space in both strings, at
                // the same index because every earlier segment matched widths. A time-only type
                // keeps that space at the front: HOUR_MINUTE with 9 and 5 gives " 09:05" and "
                // HH:mm".
                index = display.indexOf(":");
                if (index != -1) {
                    display.replace(index, index + 1, " ");
                    pattern.replace(index, index + 1, " ");
                }
                // Dismiss is requested before the listener is called with the result.
                dismiss();
                onDataChanged(display.toString(), pattern.toString());
            }
        });
    }

    private void initNumberView() {
        // Years run from 2000 to two years after the current one; setSelect with a year outside
        // this range is left to NumberPicker to handle.
        mNpYear.setMinValue(2000);
        mNpYear.setMaxValue(Calendar.getInstance().get(Calendar.YEAR) + 2);
        mNpMonth.setMinValue(1);
        mNpMonth.setMaxValue(12);
        mNpDay.setMinValue(1);
        // 31 is only the starting bound. The year and month listeners below narrow it to the real
        // length of the chosen month once either picker is scrolled.
        mNpDay.setMaxValue(31);
        mNpHour.setMinValue(0);
        mNpHour.setMaxValue(23);
        mNpMinute.setMinValue(0);
        if(split != 0){
            // The range must match the number of labels built in initView: split 15 gives a max of
            // 3 for four entries.
            mNpMinute.setMaxValue(60 / split - 1);
        }else{
            mNpMinute.setMaxValue(59);
        }
        mNpSecond.setMinValue(0);
        mNpSecond.setMaxValue(59);

        // Each formatter pads single digits with a leading zero, so 5 shows as 05. The year picker
        // has no formatter since its values are always four digits.
        mNpMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return String.valueOf(value);
            }
        });
        mNpDay.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return String.valueOf(value);
            }
        });
        mNpHour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return String.valueOf(value);
            }
        });
        mNpMinute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return String.valueOf(value);
            }
        });
        mNpSecond.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return String.valueOf(value);
            }
        });
        mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The Calendar is created on first use and shared by both listeners.
                if (mCalendar == null) {
                    mCalendar = Calendar.getInstance(Locale.CHINA);
                }
                // Calendar months are zero-based, hence the -1. Day 1 keeps the set date valid
                // before asking for the month's length: February of a leap year yields 29, of
                // other years 28.
                mCalendar.set(newVal, mNpMonth.getValue() - 1, 1);
                int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int currentDay = mNpDay.getValue();
                mNpDay.setMaxValue(maxDay);
                // The chosen day is clamped into the new range, so day 31 becomes 30 after moving
                // to a 30-day month.
                if (currentDay > maxDay) {
                    mNpDay.setValue(maxDay);
                } else {
                    mNpDay.setValue(currentDay);
                }
            }
        });
        mNpMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mCalendar == null) {
                    mCalendar = Calendar.getInstance(Locale.CHINA);
                }
                // Same recomputation as the year listener, using the new month with the current
                // year.
                mCalendar.set(mNpYear.getValue(), newVal - 1, 1);
                int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int currentDay = mNpDay.getValue();
                mNpDay.setMaxValue(maxDay);
                if (currentDay > maxDay) {
                    mNpDay.setValue(maxDay);
                } else {
                    mNpDay.setValue(currentDay);
                }
            }
        });
    }

    private Calendar mCalendar;

    /**
     * Toggles visibility of each picker and its label. The OK handler reads mType again, so hidden
     * fields are also left out of the result; calling this after construction switches the layout.
     */
    public void setType(int type) {
        mType = type;
        if ((mType & YEAR) == 0) {
            mTvYear.setVisibility(View.GONE);
            mNpYear.setVisibility(View.GONE);
        } else {
            mTvYear.setVisibility(View.VISIBLE);
            mNpYear.setVisibility(View.VISIBLE);
        }
        if ((mType & MONTH) == 0) {
            mTvMonth.setVisibility(View.GONE);
            mNpMonth.setVisibility(View.GONE);
        } else {
            mTvMonth.setVisibility(View.VISIBLE);
            mNpMonth.setVisibility(View.VISIBLE);
        }
        if ((mType & DAY) == 0) {
            mTvDay.setVisibility(View.GONE);
            mNpDay.setVisibility(View.GONE);
        } else {
            mTvDay.setVisibility(View.VISIBLE);
            mNpDay.setVisibility(View.VISIBLE);
        }
        if ((mType & HOUR) == 0) {
            mTvHour.setVisibility(View.GONE);
            mNpHour.setVisibility(View.GONE);
        } else {
            mTvHour.setVisibility(View.VISIBLE);
            mNpHour.setVisibility(View.VISIBLE);
        }
        if ((mType & MINUTE) == 0) {
            mTvMinute.setVisibility(View.GONE);
            mNpMinute.setVisibility(View.GONE);
        } else {
            mTvMinute.setVisibility(View.VISIBLE);
            mNpMinute.setVisibility(View.VISIBLE);
        }
        if ((mType & SECOND) == 0) {
            mTvSecond.setVisibility(View.GONE);
            mNpSecond.setVisibility(View.GONE);
        } else {
            mTvSecond.setVisibility(View.VISIBLE);
            mNpSecond.setVisibility(View.VISIBLE);
        }
    }

    public static interface OnTimeChangedListener {
        void onTimeChanged(String time, String pattern);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener l) {
        mOnTimeChangedListener = l;
    }

    /**
     * Public, so a direct call sends a string to the listener just as OK does; with no listener
     * only the log line runs.
     */
    public void onDataChanged(String time, String pattern) {
        Log.w(TAG, "onDataChanged: " + time);
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(time, pattern);
        }
    }

    /**
     * -1 leaves a field unchanged. With a minute step the minute is divided and rounded down to an
     * index: split 15 and minute 40 select index 2, which OK reports as 30.
     */
    public void setSelect(int year, int month, int day, int hour, int minute, int second) {
        if (year != -1) {
            mNpYear.setValue(year);
        }
        if (month != -1) {
            mNpMonth.setValue(month);
        }
        if (day != -1) {
            mNpDay.setValue(day);
        }
        if (hour != -1) {
            mNpHour.setValue(hour);
        }
        if (minute != -1) {
            if(split == 0){
                mNpMinute.setValue(minute);
            }else{
                mNpMinute.setValue(minute / split);
            }
        }
        if (second != -1) {
            mNpSecond.setValue(second);
        }
    }
    @Override
    public void show() {
        Window window = getWindow();
        // The window width is set to the display width in pixels before super.show, so the dialog
        // spans the screen.
        WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        WindowManager m = wm;
        int screenWidth = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth;
        window.setAttributes(lp);
        super.show();
    }
}
