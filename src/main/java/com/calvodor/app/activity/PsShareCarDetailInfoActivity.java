/*
 * Inflates the car-share detail layout on creation, then runs the title and data setup methods,
 * both of which have empty bodies.
 */
package com.calvodor.app.activity;

import android.os.Bundle;

import com.calvodor.R;

public class PsShareCarDetailInfoActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_car_share_detail);
        initTitle();
        initDate();
    }

    private void initDate() {
    }

    private void initTitle(){
    }
}
