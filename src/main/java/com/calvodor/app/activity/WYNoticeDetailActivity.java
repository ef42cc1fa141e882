/*
 * Shows one notice passed in as the serializable extra "NOTICE_DETAILS": its title, indented
 * content, sender, time and its first picture, if there is one. initData must run before
 * initViews, because initViews reads detail. The save button calls Tools.cutPic with a timestamped
 * .png file name.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.VillageNotice;
import com.calvodor.util.Tools;

import java.io.IOException;

public class WYNoticeDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title, tv_sender, tv_time;
	private TextView tv_content;
	private Button btn_save;
	private ImageView iamgeview;
	/**
	 * Read from the intent extra; the lookup gives null when the extra is missing.
	 */
	private VillageNotice.Detail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wyggdetail);
		initData();
		initViews();
	}

	private void initViews() {
		initHead();
		tv_title = (TextView) findViewById(R.id.detail_title);
		tv_title.setText(detail.getTitle());
		tv_content = (TextView) findViewById(R.id.detail_content);
		// Eight leading spaces indent the first line of the content.
		tv_content.setText("        " + detail.getContent());
		iamgeview = (ImageView) findViewById(R.id.detail_image);
		// Only the first picture is loaded; with no pictures the image view is hidden.
		if (detail.getPictures().size() > 0) {
			String url = ((VillageNotice.Pictures) detail.getPictures().get(0)).getUrl();
			// The width and height are read before layout, so both are 0 here; Volley's
			// ImageLoader takes 0 to mean no size limit.
			UbiApplication.imageLoader.get(url, ImageLoader.getImageListener(iamgeview, R.mipmap.transparent, R.mipmap.transparent), iamgeview.getWidth(), iamgeview.getHeight());
		} else {
			iamgeview.setVisibility(View.GONE);
		}
		tv_sender = (TextView) findViewById(R.id.detail_sender);
		tv_sender.setText(detail.getSender());
		tv_time = (TextView) findViewById(R.id.detail_time);
		tv_time.setText(detail.getCreatetime());
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	private void initHead() {
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("通知详情");
	}

	private void initData() {
		detail = (VillageNotice.Detail) getIntent().getSerializableExtra("NOTICE_DETAILS");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			try {
				// The file name is the current time in milliseconds plus ".png", so repeated saves
				// get distinct names unless two fall in the same millisecond; an IOException is
				// only printed.
				Tools.cutPic(this, Constants.HEADIMG_PATHPARENTS, System.currentTimeMillis() + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.head_back:
			finish();
			break;
		}
	}
}
