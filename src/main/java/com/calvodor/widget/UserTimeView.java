/*
 * Wraps an IntIntWheelView inside the picker_layout of the user_init_child layout and passes a
 * time-change listener through to it. init inflates the layout before building the picker so that
 * picker_layout can be found. The stored user does not affect the picker, which starts at the
 * current clock time in every case.
 */
package com.calvodor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvodor.R;
import com.calvodor.app.db.model.User;

public class UserTimeView extends FrameLayout {

    IntIntWheelView wheelView;
    Context ctx;
    private User user;

    public UserTimeView(Context context) {
        super(context);
        init();
    }

    public UserTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserTimeView(Context context, User user) {
        super(context);
        this.user = user;
        init();
    }

    private void init() {
        ctx = getContext();
        addView(LayoutInflater.from(ctx).inflate(R.layout.user_init_child, null));
        setUserProperty();
        setBottomPicker();
    }

    private void setBottomPicker(){
        // This lookup succeeds because init inflated user_init_child just before calling this
        // method.
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.picker_layout);
        if(user != null){
            wheelView = new IntIntWheelView(ctx);
        } else {
            wheelView = new IntIntWheelView(ctx);
        }
        rootLayout.addView(wheelView);
    }

    private void setUserProperty(){
    }

    /**
     * Delegates straight to the wheel, which every constructor has already built, so this can be
     * called right after construction. A new listener replaces the previous one.
     */
    public void setOnChangeListener(IntIntWheelView.OnTimeChangeListener onTimeChangeListener) {
        wheelView.setOnChangeListener(onTimeChangeListener);
    }
}
