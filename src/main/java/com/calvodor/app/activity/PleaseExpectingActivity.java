/*
 * Shows a placeholder page whose header title comes from the "title" extra and whose back button
 * closes it.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;

/**
 * "Coming soon" page for features not open yet; the title comes from the extra "title".
 */
public class PleaseExpectingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_expecting);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        // If the extra is missing, the title is set to null and shows empty.
        headTitle.setText(getIntent().getStringExtra("title"));
    }
}
