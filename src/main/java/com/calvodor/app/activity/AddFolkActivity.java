/*
 * Lets the user add a member to a house by sending an account through http_224, together with the
 * house's xqid and houseid and the logged-in user's name. The account can be typed, filled in from
 * a scanned QR code, returned by the recent-member picker, or returned by the contact picker. The
 * house context comes from the serializable "data" extra in initTitle, and every send reads it.
 * After a successful send, the account is stored into that object and the object is saved under
 * "add_folk". Result codes 0, -1, -2 and -3 each show a toast; any other code shows nothing.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.AllFolkResponseBean;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.QRCodeBean;
import com.calvodor.app.comunication.bean.RequestPassBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.linphone.UbiLinphoneManager;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public class AddFolkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three request codes tell onActivityResult which child screen answered: the recent-member
     * picker, the QR scanner, or the contact picker.
     */
    private final static int REQUEST = 1;
    private static final int SCAN_REQUESTCODE = 2;
    private static final int CONTACT_REQUEST = 3;

    private String TAG = "ActivityAddFolk";

    public List<LoginBean.ParamsBean> loginParams = null;
    private String sipAccount = null ;

    private RequestPassBean.ParamsBean.DetailBean detailBean = null;
    private RequestPassBean.ParamsBean paramsBean = null;

    private RequestPassBean sendPassBean = null;
    private List<RequestPassBean.ParamsBean.DetailBean> list = null;

    private AllFolkResponseBean.AllFolkParams folkParams=null;


    private EditText etClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UbiApplication instance = UbiApplication.getInstance();
        // Read once at creation; nothing below in this class reads it again.
        sipAccount  = instance.getMySipAccount();

        loginParams = NewMainActivity.loginParams ;

        setContentView(R.layout.activity_add_folk);



        initTitle();
    }

    private CoreListenerStub mListener;

    private  void initTitle(){

        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.ll_lately).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.head_righ).setOnClickListener(this);

        headBack= (LinearLayout) findViewById(R.id.head_back);
        headBacktext= (TextView) findViewById(R.id.head_backtext);
        headTitle= (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        etClient = (EditText) findViewById(R.id.et_client);

        findViewById(R.id.head_righimg).setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.app_folk_title));

        // The right-hand header text is the "done" action; clicking head_righ sends whatever is in
        // etClient.
        headRightext.setText("完成");
        headBack.setOnClickListener(this);

        // This extra must be present, because addFolk reads xqid, houseid and the names from it
        // without a null check.
        folkParams = (AllFolkResponseBean.AllFolkParams) getIntent().getSerializableExtra("data");
        System.out.println("folkParams:::::" + folkParams);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_address:
                intent = new Intent(this,AddFolkContactActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent,CONTACT_REQUEST);
                break;
            case R.id.ll_scan:
                intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent,SCAN_REQUESTCODE);
                break;
            case R.id.ll_lately:
                intent = new Intent(this,AddChooseFolkActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,REQUEST);
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.head_righ:
                // 完成按钮

                String trim = etClient.getText().toString().toUpperCase(Locale.US).trim();

                // The typed text is upper-cased with the US locale and then trimmed, so " ab12 "
                // is sent as "AB12". An empty field is not blocked here, so the server's code
                // decides the toast.
                addFolk(trim);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked in this branch; only a missing intent or an empty "sip" stops
        // the send.
        if (requestCode == REQUEST){
            if (data == null) {
                return;
            }
            String sip = data.getStringExtra("sip");
            if(!TextUtils.isEmpty(sip) ){
                addFolk(sip);
            }
        }else if(requestCode == SCAN_REQUESTCODE ){
            try{
                // If the scan was cancelled and data is null, or the QR JSON does not parse, or it
                // parses with a null phone, the exception lands in the catch below and shows the
                // same toast.
                String beanString = data.getStringExtra("codedContent");
                Gson gson = new Gson();
                Type type = new TypeToken<QRCodeBean>() {}.getType();
                QRCodeBean bean = gson.fromJson(beanString,type);
                if(bean != null){
                    etClient.setText(bean.getPhone());
                    etClient.setSelection(bean.getPhone().length());
                }else {
                    Tools.showToast(this,"数据有误");
                }
            }catch (Exception e){
                Tools.showToast(this,"数据有误");
                return;
            }
        }else if(requestCode == CONTACT_REQUEST){
            // Only this branch checks RESULT_OK; the contact picker returns both "sip" (the account)
            // and "name" (the display name), and the account is what is sent here.
            if(resultCode == RESULT_OK){
                String username = data.getStringExtra("sip");
                // The chosen account is saved into folkParams and persisted before the request, so
                // it stays stored even if the server rejects it.
                folkParams.setUsername(username);
                SharedPreferencesUtil.saveBinary(this, "add_folk", folkParams);
                addFolk(username);
            }
        }
        // The scan branch's catch returns early, so super is skipped only when a scan result fails
        // to parse.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // mListener is removed from the linphone core only when the core still exists.
            lc.removeListener(mListener);
        }

    }

    /**
     * Sends one add-member request for the given account against the house in folkParams and
     * reports the outcome as a toast.
     */
    private void addFolk(final String username){
        // folkParams.getXqid() goes through Integer.valueOf, so a non-numeric value would throw
        // here before any request is made.
        UbiHttpPosts.getInstance().http_224(Integer.valueOf(folkParams.getXqid()), folkParams.getHouseid(), NewMainActivity.loginBean.getUsername(), username, new OnResultListener() {
            @Override
            public void onCall(int code, Object response) {
                if (code == 0){
                    // On code 0 the account is recorded in folkParams and persisted under
                    // "add_folk", matching the contact-picker branch.
                    folkParams.setUsername(username);
                    SharedPreferencesUtil.saveBinary(AddFolkActivity.this, "add_folk", folkParams);
                    Tools.showToast(context, "发送成功");
                }else if (code == -1){
                    // Code -1 means the account is already a member; the toast names the estate
                    // and house by joining xqname and housename.
                    Tools.showToast(context, "对方已是“" + folkParams.getXqname() + folkParams.getHousename() + "”的成员");
                }else if (code == -2){
                    Tools.showToast(context, "输入的号码不存在，请重新输入");
                }else if (code == -3){
                    // Code -3 reports an expired pass; codes outside 0 to -3 fall through
                    // silently.
                    Tools.showToast(context, "通行证过期,无法添加");
                }
            }
        });
    }



}
