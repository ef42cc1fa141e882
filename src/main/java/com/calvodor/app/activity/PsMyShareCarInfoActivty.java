/*
 * Sets the activity_ps_car_share_lists layout and then calls initTitle and initDate, whose bodies
 * are empty, so no views are bound and no data is loaded.
 */
package com.calvodor.app.activity;

import android.os.Bundle;

import com.calvodor.R;

public class PsMyShareCarInfoActivty extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_car_share_lists);
        initTitle();
        initDate();
    }
    private void initTitle(){
    }
    private void initDate(){

    }
}
