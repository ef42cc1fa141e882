/*
 * Lets the user pick a person to share a device with, then confirms that person with the server
 * before moving on to choose permissions. The name field can be typed or filled from three
 * launched screens: recent contacts, a QR scanner or the contact list. Each of these returns
 * through onActivityResult under its own request code. Pressing the header's right text validates
 * the field and posts a lookup request. On a positive answer it starts SelectShareAuthActivity
 * with the resolved username plus the four extras this activity was started with.
 */
package com.videogo.ui.cameralist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.activity.AddChooseFolkActivity;
import com.calvodor.app.activity.AddFolkContactActivity;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.comunication.bean.QRCodeBean;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class AddShareUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the three picker screens; onActivityResult tells the returned results
     * apart by these values, so they must stay distinct.
     */
    private static final int REQUEST = 1;
    private static final int SCAN_REQUESTCODE = 2;
    private EditText shareUsername;      //分享用户
    private LinearLayout scanner;    //扫描二维码分支
    private LinearLayout latest;  //最新联系人分支
    private LinearLayout constacts;//联系人分支
    private static final int CONTACT_REQUEST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_user);

        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        shareUsername = (EditText) findViewById(R.id.share_username);
        scanner = (LinearLayout) findViewById(R.id.share_device_scanner);
        latest = (LinearLayout) findViewById(R.id.select_latest);
        constacts=(LinearLayout) findViewById(R.id.select_contacts);

        // initHead runs after all the findViewById calls because it dereferences the header views
        // assigned above.
        initHead();
        initView();
    }

    private void initHead() {
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("分享用户");
        headRighimg.setVisibility(View.GONE);

        // The right header text acts as the submit button; its clicks go to this activity's
        // onClick, case head_rightext.
        headRightext.setText("完成");
        headRightext.setOnClickListener(this);
    }

    public void initView() {
        scanner.setOnClickListener(this);
        latest.setOnClickListener(this);
        constacts.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.head_rightext:

                // Nothing starts until the server confirms the user; the username handed to the
                // callback comes from the server response, not from the text field.
                getShareUser(new GetShareSuccess() {
                    @Override
                    public void onSuccess(String jyhid) {
                        // Forwards the resource extras received from the caller unchanged, so they
                        // must have been set when this activity was launched.
                        SelectShareAuthActivity.startActivity(AddShareUserActivity.this,
                                getIntent().getStringExtra("resourceId"),
                                getIntent().getStringExtra("resourceType"),
                                getIntent().getStringExtra("validateCode"),
                                getIntent().getStringExtra("deviceName"),
                                jyhid);
                    }
                });

                break;
            case R.id.select_latest:
                intent = new Intent(this, AddChooseFolkActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQUEST);
                break;
            case R.id.share_device_scanner:
                intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, SCAN_REQUESTCODE);
                break;
            case R.id.select_contacts:
                intent = new Intent(this, AddFolkContactActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, CONTACT_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers, or those returning no intent, leave the name field untouched.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST:

                // Recent-contact results fill the field only when the returned value is non-empty.
                String sip = data.getStringExtra("sip");
                if (!TextUtils.isEmpty(sip)) {
                    shareUsername.setText(sip);
                }
                break;
            case SCAN_REQUESTCODE:
                try {
                    // The scanned text is parsed as JSON into a QRCodeBean and its phone becomes
                    // the name; non-JSON content, or a null bean from an absent extra, throws and
                    // is swallowed, leaving the field unchanged.
                    String codedContent = data.getStringExtra("codedContent");
                    Gson gson = new Gson();
                    Type type = new TypeToken<QRCodeBean>() {
                    }.getType();
                    QRCodeBean bean = gson.fromJson(codedContent, type);
                    String sip1 = bean.getPhone();
                    shareUsername.setText(sip1);
                } catch (Exception e) {
                    return;
                }
                break;
            case CONTACT_REQUEST:

                // Unlike the recent-contact case there is no emptiness check: the returned name
                // replaces the field as is.
                String name = data.getStringExtra("name");
                shareUsername.setText(name);
                break;
        }
    }

    /**
     * 验证用户名输入框
     */
    public boolean userValidate() {
        // Whitespace-only input counts as empty, e.g. "   " trims to "" and shows the prompt
        // instead of sending a request.
        String phoneNumer = shareUsername.getText().toString();
        if (null == phoneNumer || "".equals(phoneNumer.trim())) {
            Toast.makeText(context, "请先填写要分享的用户", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public void getShareUser(GetShareSuccess shareSuccess) {
        // Invalid input returns before the loading dialog is shown, so no dialog is left open.
        if (!userValidate()) {
            return;
        }
        RequestParams params = new RequestParams();
        // Fixed protocol fields sent with every lookup; only the entered name varies between
        // requests.
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", 0xa0);
        params.put("jyhid", shareUsername.getText().toString());
        Tools.showLoadingDialog(this);
        HttpClientUtil.post("https://www.vendor.example:8443/vendor_interface.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    JSONObject result = JSON.parseObject(str);
                    // A missing result field yields null, which throws on unboxing and lands in
                    // the catch, showing the generic failure toast.
                    int code = result.getInteger("result");
                    // Success needs both code 0 and a non-empty username; code 0 with an empty
                    // username is still reported as user not found.
                    if (code == 0 && result.getString("username") != null && !result.getString("username").equals("")) {
                        shareSuccess.onSuccess(result.getString("username"));
                    } else {
                        Tools.showToast(context, "分享失败，用户不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showToast(AddShareUserActivity.this, "请求失败，请稍后再试");
                } finally {
                    // The finally block hides the dialog on every parse outcome, including
                    // exceptions.
                    Tools.hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures get their own toast, separate from the server-side rejection
                // above.
                Tools.hideLoadingDialog();
                Tools.showToast(AddShareUserActivity.this, "请求超时，发送失败！");
            }

        });
    }


    /**
     * Callback invoked only after a successful lookup, receiving the server-confirmed username.
     */
    private interface GetShareSuccess {
        void onSuccess(String jyhid);
    }
}
