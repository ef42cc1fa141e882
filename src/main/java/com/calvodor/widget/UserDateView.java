/*
 * Wraps a DatePickerWheelView inside the picker_layout of the user_init_child layout. The wheel
 * starts at the given user's birthday, or at a fixed default date string when no user is given.
 * Every constructor ends in init, which inflates the layout and then builds the picker.
 * getBirthday and setOnDateChangeListener can therefore be used right after construction and
 * simply delegate to the wheel.
 */
package com.calvodor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvodor.R;
import com.calvodor.app.db.model.User;
import com.calvodor.util.DateHelper;

public class UserDateView extends FrameLayout {

    DatePickerWheelView wheelView;
    Context ctx;
    private User user;

    public UserDateView(Context context) {
        super(context);
        init();
    }

    public UserDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserDateView(Context context, User user) {
        super(context);
        // The user is stored before init because setBottomPicker reads it to choose the starting
        // date. The constructors that take attributes leave it null.
        this.user = user;
        init();
    }

    private void init() {
        ctx = getContext();
        addView(LayoutInflater.from(ctx).inflate(R.layout.user_init_child, null));
        setUserProperty();
        setBottomPicker();
    }

    private void setUserProperty(){
    }

    public String getBirthday() {
        return wheelView.getDateString();
    }

    /**
     * Each call adds another wheel to picker_layout and points wheelView at the newest one. The
     * getter and the listener setter then act on the last wheel added.
     */
    public void setBottomPicker(){
        if(user == null){
            wheelView = new DatePickerWheelView(ctx, DateHelper.parseString("1985-01-01"));
        } else {
            wheelView = new DatePickerWheelView(ctx, DateHelper.parseString(user.birthday()));
        }
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.picker_layout);
        rootLayout.addView(wheelView);
    }

    public void setOnDateChangeListener(DatePickerWheelView.OnDateChangeListener listener) {
        wheelView.setOnChangeListener(listener);
    }
}
