/*
 * Shows the user's card and a QR code built from their details. Nickname, display name and phone
 * come from the launching intent. One entry per community is taken from the static
 * NewMainActivity.loginParams. All of this is serialized with Gson into a QRCodeBean, and the
 * resulting JSON is rendered as the QR bitmap. onDestroy releases the share API and recycles that
 * bitmap.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.QRCodeBean;
import com.calvodor.util.BitmapUtil;
import com.calvodor.util.NativeImage;
import com.calvodor.widget.CircleImageView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：展示二维码界面
 */
public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgQrcode;
    private TextView tvName;
    private TextView tvNickname;
    private CircleImageView imgHead;
    /**
     * Kept as a field so that onDestroy can recycle the QR image this activity created.
     */
    private Bitmap qrcodeBitmap;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_qrcode);
        initTitle();
        initView();
    }

    private void initTitle() {
        // 获取标题的组件
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        // 设置返回是否显示
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("二维码名片");

        headBack.setOnClickListener(this);
    }

    private void initView() {
        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");//昵称
        // These extras are placed in the QR data as given, so a missing extra is written as null.
        String show_name = intent.getStringExtra("show_name");
        String phone = intent.getStringExtra("phone");

        imgHead = (CircleImageView) findViewById(R.id.img_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        imgQrcode = (ImageView) findViewById(R.id.img_qrcode);

        //初始化头像
        NativeImage.getInstance().showPhoto(phone, imgHead);
        // 显示数据
        tvNickname.setText("昵称：" + nickname);
        tvName.setText("家园号：" + show_name);

        //二维码
        List<QRCodeBean.QRVillageBean> beans = new ArrayList<>();
        // Without login params the community list stays empty, and the QR code still holds the
        // user fields.
        if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            for (LoginBean.ParamsBean loginBean : NewMainActivity.loginParams) {
                Log.d("QRcodeActivity", "loginBean.getUbicellgroupid()>>>>" + loginBean.getUbicellgroupid());
                QRCodeBean.QRVillageBean villageBean = new QRCodeBean.QRVillageBean();
                // The community name and house name are joined with no separator, for example "A"
                // and "B" become "AB".
                villageBean.setXqname(loginBean.getXqname() + loginBean.getHousename());
                villageBean.setXqid(loginBean.getXqid());
                villageBean.setUbicellgroupid(loginBean.getUbicellgroupid());
                beans.add(villageBean);
            }
        }

        QRCodeBean bean = new QRCodeBean();
        bean.setNickname(nickname);
        bean.setHomecode(show_name);
        bean.setPhone(phone);
        bean.setBeans(beans);

        String data = new Gson().toJson(bean);
        // The whole JSON string becomes the QR content, so every added community makes the encoded
        // data longer.
        qrcodeBitmap = BitmapUtil.createQRCode(data);
        Drawable drawable = new BitmapDrawable(getResources(), qrcodeBitmap);
        imgQrcode.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so every click that reaches here closes the
        // screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // The isRecycled check keeps the bitmap from being recycled a second time.
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
    }
}
