package com.calvodor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.util.SharedPreferencesUtil;

import java.util.List;


/**
 * The main screen, opened after login, and the holder of the session that the other screens read:
 * the login answer (CMD 128) and the houses of the account.
 */
public class NewMainActivity extends BaseActivity {
    public static LoginBean loginBean;
    public static List<LoginBean.ParamsBean> loginParams;
    /** One "estate house" name per entry of loginParams. */
    public static String[] houseingEstateNames;
    /** The isjzy flag of the login answer. */
    public static boolean isJZY;
    /** Index of the estate chosen in the title pickers. */
    public static int isSelectP = 0;
    public static boolean isOnNewMainActivity = false;
    public static boolean isFirstVoice = true;

    private static NewMainActivity instance;

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static NewMainActivity instance() {
        return instance;
    }

    /** The SIP id of an estate's access server, or the shared one when the estate names none. */
    public static String setAccsID(String accssipid) {
        return TextUtils.isEmpty(accssipid) ? Constants.AccsTempSipNumber : accssipid;
    }

    /** Takes the session from a login answer. */
    public static void setSession(LoginBean bean) {
        loginBean = bean;
        loginParams = bean.getParams();
        isJZY = bean.getIsjzy() == 1;
        int count = loginParams == null ? 0 : loginParams.size();
        houseingEstateNames = new String[count];
        for (int i = 0; i < count; i++) {
            houseingEstateNames[i] = loginParams.get(i).getXqname() + " " + loginParams.get(i).getHousename();
        }
        if (isSelectP >= count) {
            isSelectP = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (loginBean == null) {
            LoginBean saved = (LoginBean) SharedPreferencesUtil.readBinary(this, "ubi_key");
            if (saved != null) {
                setSession(saved);
            }
        }
        setContentView(R.layout.activity_new_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnNewMainActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnNewMainActivity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public void displayCustomToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /** A chat message was sent; this screen holds no chat list to refresh. */
    public void onMessageSent(String to, String message) {
    }
}
