/*
 * Hosts an hour wheel (0 to 23) and a cyclic minute wheel (0 to 59), both starting at the device's
 * current time, and reports each change as an hour-minute pair. The constructor reads the clock,
 * inflates time_picker and then wires up the wheels. Each wheel listener stores its new index in
 * mHour or mMin and passes both stored values to the registered OnTimeChangeListener.
 */
package com.calvodor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calvodor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class IntIntWheelView extends FrameLayout {
    public static final float DEFAULT_VALUE = 60;
    public static final int MAX_VALUE = 180;
    public static final int MIN_VALUE = 15;
    static final String TAG = IntIntWheelView.class.getName();

    /**
     * The constructor overwrites this with the clock's hour before any wheel exists, so 12 is
     * never reported.
     */
    private int mHour = 12;
    private int mMin = 12;

    private Context ctx;
    private WheelView hourWheel;
    private WheelView minWheel;

    public IntIntWheelView(Context context) {
        super(context);
        mHour = getCurrentHour();
        mMin = getCurrentMin();
        initUI();
    }

    private void findView() {
        hourWheel = (WheelView) findViewById(R.id.hour);
        // Each item index equals the number shown because the range starts at 0, so a selected
        // index can be stored directly as the hour.
        hourWheel.setViewAdapter(new NumericWheelAdapter(ctx, 0, 23));
        hourWheel.setCurrentItem(getCurrentHour());

        minWheel = (WheelView) findViewById(R.id.mins);
        minWheel.setViewAdapter(new NumericWheelAdapter(ctx, 0, 59));
        // Cyclic lets the minute wheel wrap from 59 to 0, while the hour wheel stops at its ends.
        minWheel.setCyclic(true);
        minWheel.setCurrentItem(getCurrentMin());

        // The listeners are attached after setCurrentItem, so setting the starting positions fires
        // no change callback.
        hourWheel.addChangingListener(onHourChangedListener);
        minWheel.addChangingListener(onMinChangedListener);
    }


    private int getIntIndex() {
        return mHour;
    }

    private void initUI() {
        ctx = getContext();
        // ctx must be set before findView, which builds the adapters from it. The layout must also
        // be added first so findViewById can find the wheels among this view's children.
        addView(LayoutInflater.from(ctx).inflate(R.layout.time_picker, null));
        findView();
    }

    private SimpleDateFormat getCurrentTime(){
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
        return df;
    }

    private int getCurrentHour(){
        // The "HH:mm" text always has two-digit fields, so at 09:41 substring(0, 2) gives "09",
        // which parses to 9.
        int hour = Integer.parseInt(getCurrentTime().format(new Date()).substring(0, 2));
        return hour;
    }

    private int getCurrentMin(){
        // Characters 3 and 4 hold the minutes, such as "41" from "09:41".
        int min = Integer.parseInt(getCurrentTime().format(new Date()).substring(3, 5));
        return min;
    }

    /**
     * Until a listener is set, wheel changes only update the stored fields.
     */
    private OnTimeChangeListener onChangeListener;

    public void setOnChangeListener(OnTimeChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnTimeChangeListener {
        void onChange(int hour, int min);
    }

    private void setHour(int hour){
        mHour = hour;
    }

    private int getHour(){
        return mHour;
    }

    private void setMin(int min){
        mMin = min;
    }

    private int getMin(){
        return mMin;
    }

    private OnWheelChangedListener onHourChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue) {
            // newValue is the new item index, which equals the hour. The minute is the last stored
            // value, so moving the hour to 8 while the minute is 41 reports (8, 41).
            setHour(newValue);
            if(onChangeListener != null){
                onChangeListener.onChange(getHour(),getMin());
            }
        }
    };

    private OnWheelChangedListener onMinChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue) {
            setMin(newValue);
            if(onChangeListener != null){
                onChangeListener.onChange(getHour(),getMin());
            }
        }
    };
}
