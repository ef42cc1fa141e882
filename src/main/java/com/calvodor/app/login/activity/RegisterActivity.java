/*
 * Collects phone, nickname and password and checks them locally. It then opens a message-server
 * connection only for the registration request and waits on EventBus for the outcome. The activity
 * subscribes in onCreate and unsubscribes in onDestroy, where it also drops that connection, so
 * the onEventMainThread handlers run only while this screen exists. The loading dialog started by
 * register() is hidden by either a RegisterResponse or a CONNECT_MSG_SERVER_FAILED SocketEvent.
 */
package com.calvodor.app.login.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.tt.imservice.event.SocketEvent;
import com.brivazo.tt.imservice.manager.IMSocketManager;
import com.brivazo.tt.utils.MsgServerAddrsEntity;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.pack.message.RegisterRequest;
import com.calvodor.pack.message.RegisterResponse;
import com.calvodor.util.Tools;

import de.greenrobot.event.EventBus;

/**
 * Registers a new account on the message server (RegisterRequest, reply RegisterResponse with
 * status 200), then returns to the login screen with the new phone number filled in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone, etNick, etPwd, etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("注册");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etNick = (EditText) findViewById(R.id.et_nick);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etConfirm = (EditText) findViewById(R.id.et_confirm);
        findViewById(R.id.btn_register).setOnClickListener(this);
        // Subscribing here, before any click, means the events that follow register() always have
        // a receiver.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closes the connection register() may have opened, whether or not a reply ever came.
        IMSocketManager.instance().disconnectMsgServer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            default:
                break;
        }
    }

    private void register() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Exactly eleven digits starting with 1 pass, e.g. "13800000000"; ten digits or a "+86"
        // prefix fail. trim() runs first, so surrounding spaces are tolerated.
        if (!phone.matches("1\\d{10}")) {
            Tools.showToast(this, "请输入正确的手机号！");
        } else if (pwd.length() == 0) {
            Tools.showToast(this, "请输入您的密码！");
        } else if (!pwd.equals(etConfirm.getText().toString().trim())) {
            Tools.showToast(this, "两次输入不一致！");
        } else {
            MsgServerAddrsEntity entity = new MsgServerAddrsEntity();
            entity.priorIP = "www.ubicell.com";
            entity.port = 5120;
            IMSocketManager socketManager = IMSocketManager.instance();
            // Order matters: start the manager with this activity, connect, send, then show the
            // dialog.
            socketManager.onStartIMManager(this);
            socketManager.connectMsgServer(entity);
            // Phone, password and trimmed nickname go in; the first and last arguments are passed
            // as empty strings.
            socketManager.sendRequest(new RegisterRequest("", pwd, etNick.getText().toString().trim(), phone, ""));
            Tools.showLoadingDialog(this);
        }
    }

    public void onEventMainThread(RegisterResponse response) {
        Tools.hideLoadingDialog();
        // The connection existed for this one request, so it is closed on any reply, success or
        // not.
        IMSocketManager.instance().disconnectMsgServer();
        if (response.mStatus == 200) {
            SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
            // Stores the new phone under "name" and removes any saved "pwd", so the stored login
            // never pairs the new number with an old password. commit() writes synchronously,
            // before finish().
            editor.putString("name", etPhone.getText().toString().trim()).remove("pwd").commit();
            Tools.showToast(this, "注册成功！");
            finish();
        } else {
            Tools.showToast(this, "注册失败！该手机号可能已注册");
        }
    }

    public void onEventMainThread(SocketEvent event) {
        // Other socket events are ignored here; the dialog stays up until the response arrives.
        if (event == SocketEvent.CONNECT_MSG_SERVER_FAILED) {
            Tools.hideLoadingDialog();
            Tools.showToast(this, "注册失败！请检查网络");
        }
    }
}
