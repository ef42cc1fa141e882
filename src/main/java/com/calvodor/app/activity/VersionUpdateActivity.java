/*
 * Shows the installed version, asks the server for the latest one and offers a download when the
 * two differ. On open it clears the new-version flag and posts RxForUbicell(false, 4), so the
 * version row's dot can be hidden. A POST request is then sent, and its JSON answer is parsed into
 * bean. response() fills the screen from bean, and the download button hands bean to
 * VersionTools.downloadApk.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calvodor.R;
import com.calvodor.app.comunication.bean.UpdateVersionBean;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForNewVersion;
import com.calvodor.app.rxutil.RxForUbicell;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.calvodor.util.VersionTools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {

	private TextView thisVersion, newVersion, updateHint, updateContent;
	/**
	 * Stays null until a non-empty answer is parsed.
	 */
	private UpdateVersionBean bean = null;
	private Button btnDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);
		initView();
		initDatas();
		post();
		httpPost();
	}

	private void initView() {
		thisVersion = (TextView) findViewById(R.id.this_version);
		newVersion = (TextView) findViewById(R.id.new_version);
		updateHint = (TextView) findViewById(R.id.update_hint);
		updateContent = (TextView) findViewById(R.id.update_content);
		btnDownload = (Button) findViewById(R.id.btn_download);

		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.head_back).setVisibility(View.VISIBLE);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headTitle = (TextView) findViewById(R.id.head_title);
		btnDownload.setOnClickListener(this);
		headBacktext.setText("返回");
		headTitle.setText("版本升级");
		thisVersion.setText("泛在家园  " + VersionTools.getVersion());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// Taps before a successful answer arrives, or after a failed request, do nothing.
			if (bean != null) {
				VersionTools.downloadApk(this, bean);
			}
			break;
		case R.id.head_back:
			finish();
			break;
		}
	}

	private void initDatas() {
	}

	private void post() {
		// Clearing the flag first means a later position -1 check in UbicellActivity finds no
		// pending version.
		RxForNewVersion.setNewVersion(false);
		// Position 4 is the case in which UbicellActivity.hasPoints sets the version-row dot
		// straight from the event's flag, which is false here.
		RxBus.getInstance().post(new RxForUbicell(false, 4));
	}

	private void httpPost() {

		Map<String, String> params = new HashMap<>();
		params.put("PV", "1");
		params.put("SEQ", "1001");
		params.put("CMD", "192");
		// The installed version is sent alongside the fixed protocol fields.
		params.put("version", VersionTools.getVersion());
		params.put("mobile", "2");
		Tools.showLoadingDialog(this);
		VolleyUtil.RequestPost("https://www.service-host.example:8443/app_interface.php", params,
				new VolleyListenerInterface(VersionUpdateActivity.this) {
					@Override
					public void onMySuccess(String result) {
						Tools.hideLoadingDialog();
						// A null or empty answer leaves bean null and the screen unchanged; only
						// the loading dialog is closed.
						if (result != null && !result.equals("")) {
							bean = GsonUtil.GsonToBean(result, UpdateVersionBean.class);
							response();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Tools.hideLoadingDialog();
						// On a network error the button is hidden, so no download can start from
						// this screen.
						btnDownload.setVisibility(View.GONE);
					}
				});
	}

	private void response() {
		// Plain string equality: any difference counts as an update. Example: installed "1.0.2",
		// server "1.0.3" → "最新版本：1.0.3" with the button visible.
		if (bean.getVersion().equals(VersionTools.getVersion())) {
			newVersion.setText("当前为最新版本");
			updateHint.setText("功能介绍：");
			btnDownload.setVisibility(View.GONE);
		} else {
			newVersion.setText("最新版本：" + bean.getVersion());
			updateHint.setText("更新内容：");
			btnDownload.setVisibility(View.VISIBLE);
		}
		// With no content, the version lines above are still set and only the content text is left
		// as it was.
		if (bean.getContent() == null || bean.getContent().equals("")) {
			return;
		}
		// Semicolons separate items, and each item gets its own line: "a;b" becomes "a\nb\n".
		// split drops trailing empty items.
		String[] count = bean.getContent().split(";");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count.length; i++) {
			sb.append(count[i]);
			sb.append("\n");
		}
		if (sb.length() > 0)
			updateContent.setText(sb.toString());
	}
}
