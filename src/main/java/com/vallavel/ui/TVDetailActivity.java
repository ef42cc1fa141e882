/*
 * Shows a remote-control screen for one TV device and turns every key press into an event posted
 * on the app-wide RxBus; nothing is sent to the device from here. onCreate reads the intent extras
 * first, because the header title, the power icon and the click handling all depend on values
 * stored there, then fills the header and wires the keypad. Every keypad view shares one click
 * listener, which hands the pressed view and the list position to rxPost. The receiver of the
 * posted RxForHDLMainAdapter has to tell the keys apart by that view. The same event object is
 * reused for every press.
 */
package com.vallavel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.entity.HDLDevicesBean;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForHDLMainAdapter;

public class TVDetailActivity extends BaseActivity {

    /**
     * Keypad views, only looked up and given the shared listener in initView; the power icon also
     * gets its image chosen there.
     */
    private Button tvLast;
    private Button tvAddvol;
    private ImageView tvPower;
    private ImageView tvSearch;
    private ImageView tvMenu;
    private ImageView tvExit;
    private ImageView tvMute;
    private ImageView tvBili;
    private ImageView tv3D;
    private ImageView tvInsert;
    private ImageView tvMsg;
    private ImageView tvSource;
    private Button tvBack;
    private Button tvBtns;
    private Button tvNo1;
    private Button tvNo2;
    private Button tvNo3;
    private Button tvNo4;
    private Button tvNo5;
    private Button tvNo6;
    private Button tvNo7;
    private Button tvNo8;
    private Button tvNo9;
    private Button tvNo0;
    private Button tvDecvol;
    private Button tvUP;
    private Button tvLeft;
    private Button tvOK;
    private Button tvDown;
    private Button tvRight;
    private Button tvNext;


    /**
     * Device passed in under "devicedata"; only its name is read here, for the header title.
     */
    private HDLDevicesBean devicesBean;
    /**
     * Index passed in under "position" (default 0) and forwarded unchanged with every key event.
     */
    private int position;
    /**
     * Extra "TVStatu", default 0; it only decides which power icon is shown.
     */
    private int statu;
    /**
     * Built once in getIntentDatas, then mutated and re-posted on each press, so subscribers
     * receive the same instance every time.
     */
    private RxForHDLMainAdapter rxForHDLMainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_detail);

        // Must run before initHead and initView: the title reads devicesBean and the listener uses
        // rxForHDLMainAdapter, both of which are still null until this call.
        getIntentDatas();

        initHead();
        initView();


    }

    /**
     * Fills the header fields inherited from BaseActivity: the back area is made visible and
     * closes this screen, and the title shows the device name.
     */
    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(devicesBean.getName());


    }

    /**
     * Does no per-key work and passes the clicked view itself, so the view's identity is the only
     * thing that says which key was pressed.
     */
    private Button.OnClickListener onClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View view) {


            rxPost(view, position);

        }

    };

    private void initView() {
        tvPower = (ImageView) findViewById(R.id.tv_on_off_detail);
        tvPower.setOnClickListener(onClickListener);
        // With no "TVStatu" extra the value is 0 and jy_alltv_open is shown; TVStatu=1, or any
        // other non-zero value, shows jy_alltv_close.
        if (statu == 0) {
            tvPower.setImageResource(R.drawable.jy_alltv_open);
        } else {
            tvPower.setImageResource(R.drawable.jy_alltv_close);
        }

        tvSearch = (ImageView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(onClickListener);

        tvMenu = (ImageView) findViewById(R.id.tv_menu);
        tvMenu.setOnClickListener(onClickListener);

        tvExit = (ImageView) findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(onClickListener);

        tvMute = (ImageView) findViewById(R.id.tv_mute);
        tvMute.setOnClickListener(onClickListener);

        tvBili = (ImageView) findViewById(R.id.tv_bili);
        tvBili.setOnClickListener(onClickListener);

        tv3D = (ImageView) findViewById(R.id.tv_3d);
        tv3D.setOnClickListener(onClickListener);

        tvInsert = (ImageView) findViewById(R.id.tv_shuru);
        tvInsert.setOnClickListener(onClickListener);

        tvMsg = (ImageView) findViewById(R.id.tv_xinxi);
        tvMsg.setOnClickListener(onClickListener);

        tvSource = (ImageView) findViewById(R.id.tv_xinhaoyaun);
        tvSource.setOnClickListener(onClickListener);

        tvAddvol = (Button) findViewById(R.id.tv_addvol);
        tvAddvol.setOnClickListener(onClickListener);

        tvDecvol = (Button) findViewById(R.id.tv_decreasevol);
        tvDecvol.setOnClickListener(onClickListener);

        tvUP = (Button) findViewById(R.id.tv_up);
        tvUP.setOnClickListener(onClickListener);

        tvDown = (Button) findViewById(R.id.tv_down);
        tvDown.setOnClickListener(onClickListener);

        tvOK = (Button) findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(onClickListener);

        tvLeft = (Button) findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(onClickListener);

        tvRight = (Button) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(onClickListener);

        tvLast = (Button) findViewById(R.id.tv_last);
        tvLast.setOnClickListener(onClickListener);

        tvNext = (Button) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(onClickListener);

        tvBack = (Button) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(onClickListener);

        tvBtns = (Button) findViewById(R.id.tv_btns);
        tvBtns.setOnClickListener(onClickListener);

        tvNo0 = (Button) findViewById(R.id.tv_btn0);
        tvNo0.setOnClickListener(onClickListener);

        tvNo1 = (Button) findViewById(R.id.tv_btn1);
        tvNo1.setOnClickListener(onClickListener);

        tvNo2 = (Button) findViewById(R.id.tv_btn2);
        tvNo2.setOnClickListener(onClickListener);

        tvNo3 = (Button) findViewById(R.id.tv_btn3);
        tvNo3.setOnClickListener(onClickListener);

        tvNo4 = (Button) findViewById(R.id.tv_btn4);
        tvNo4.setOnClickListener(onClickListener);

        tvNo5 = (Button) findViewById(R.id.tv_btn5);
        tvNo5.setOnClickListener(onClickListener);

        tvNo6 = (Button) findViewById(R.id.tv_btn6);
        tvNo6.setOnClickListener(onClickListener);

        tvNo7 = (Button) findViewById(R.id.tv_btn7);
        tvNo7.setOnClickListener(onClickListener);

        tvNo8 = (Button) findViewById(R.id.tv_btn8);
        tvNo8.setOnClickListener(onClickListener);

        tvNo9 = (Button) findViewById(R.id.tv_btn9);
        tvNo9.setOnClickListener(onClickListener);


    }

    /**
     * Missing int extras fall back to 0, and a missing "devicedata" extra leaves devicesBean null.
     */
    public void getIntentDatas() {
        Intent intent = getIntent();
        devicesBean = (HDLDevicesBean) intent.getSerializableExtra("devicedata");
        position = intent.getIntExtra("position", 0);
        statu = intent.getIntExtra("TVStatu", 0);

        rxForHDLMainAdapter = new RxForHDLMainAdapter();
    }

    /**
     * Sets the event type to 1, stores the position and the pressed view, then posts it on the
     * RxBus singleton. Because the object is shared, each press overwrites the fields left by the
     * previous one.
     */
    private void rxPost(View v, int position) {
        rxForHDLMainAdapter.setRxTypes(1);
        rxForHDLMainAdapter.setPosition(position);
        rxForHDLMainAdapter.setV(v);
        RxBus.getInstance().post(rxForHDLMainAdapter);
    }
}
