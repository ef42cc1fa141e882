/*
 * Shows the usage-agreement web page in a WebView under a header whose back button closes the
 * screen. A WebViewClient reloads every link the page opens inside the same WebView.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener{
	private WebView webview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initView();
	}

    private void initView(){
		headBack = (LinearLayout)findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);

		headBacktext = (TextView)findViewById(R.id.head_backtext);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText("使用协议");
		initWebView();
	}

	private void initWebView(){
		webview=(WebView)findViewById(R.id.webview);
		// The page is fetched over plain HTTP from a fixed address.
		webview.loadUrl("http://portal.example/servicexy.htm");
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 网页中的链接如果想要再当前的webview中跳转就必须重写shouldOverrideUrlLoading方法，return true
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back header is wired to this listener, so every other id falls to default.
		switch (v.getId()){
			case R.id.head_back:
				finish();
				break;

			default:
				break;
		}
	}
}
