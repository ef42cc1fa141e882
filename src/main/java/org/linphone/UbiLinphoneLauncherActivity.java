/*
 * Gates app startup on a consent dialog and runtime permissions, then prepares storage, the push
 * and video SDKs and the background service before sending the user to the login or main screen.
 * onCreate calls init, which either goes straight to getPermission or shows the agreement dialog
 * whose accept choice leads there. Missing permissions are requested, and doAfterGetPermission
 * then runs each setup step only if its own permission was granted. Readiness of UbiMainService is
 * polled on a worker thread that hands control back through mHandler to onServiceReady, which
 * routes after a one second delay.
 */
package org.linphone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.brivazo.tt.imservice.manager.IMSocketManager;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AgreementActivity;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.dialogfrag.TwoBtnDialog;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.jpush.InitJPush;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.util.ArrayList;

import org.linphone.mediastream.Log;
import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class UbiLinphoneLauncherActivity  extends BaseActivity {
    /**
     * Static flag set to true by isAutoLogin() when saved login data exists; nothing in this class
     * sets it back to false.
     */
    public static boolean isAutoLogin = false;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * wait thread and the delayed routing run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Background poller started by initService; it sets this field back to null once the service
     * is ready.
     */
    private ServiceWaitThread mThread;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it
     * covers all seven permissions below, not only storage.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters in doAfterGetPermission, which walks this array in sequence:
     * ACCESS_COARSE_LOCATION comes first, so initService runs before the device id is saved
     * (READ_PHONE_STATE) and before initDb (READ_EXTERNAL_STORAGE).
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        init();
    }

    private void init() {

        // Only four of the seven permissions are checked here; if all four are granted the consent
        // dialog is skipped, and getPermission may still ask for the storage and contacts-write
        // permissions.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            getPermission();
        } else {
            // Callback codes: 1 and 2 open the agreement screen, 3 continues to the permission
            // flow, and any other code finishes the activity and ends the process.
            TwoBtnDialog twoBtnDialog = new TwoBtnDialog(this, new OnResultListener() {
                @Override
                public void onCall(int what, Object object) {
                    switch (what) {
                        case 1:
                        case 2:
                            startActivity(new Intent(UbiLinphoneLauncherActivity.this, AgreementActivity.class));
                            break;
                        case 3:
                            getPermission();
                            break;
                        default:
                            finish();
                            System.exit(0);
                            break;
                    }

                }
            });
            // Dialog texts are set before showDialog; the content text is indented with four
            // leading spaces.
            twoBtnDialog.setTitleText("\u670d\u52a1\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");
            twoBtnDialog.setContentText("    " + getString(R.string.user_agreement));
            twoBtnDialog.setExtraContentText("\u70b9\u51fb\u9605\u8bfb" + getString(R.string.name_agreement));
            twoBtnDialog.setAcceptText("\u540c\u610f");
            twoBtnDialog.setCancleText("\u62d2\u7edd");
            twoBtnDialog.showDialog();
        }
        // Runs whichever branch was taken above: makes sure the head image directory exists and
        // sets up logging tagged with the app name, enabled unless disable_every_log is true.
        Tools.createFilePath(new File(Constants.HEADIMG_PATHPARENTS));
        new Log(getResources().getString(R.string.app_name), !getResources().getBoolean(R.bool.disable_every_log));

        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    //初始化
    private void initService() {
        // 初始化EZOPENSDK
        initEZSDK();
        //初始化JPush
        InitJPush.getInstance().initJpush();
        // If the service is already running, routing starts at once; otherwise it is started as a
        // foreground service on API 26 and above, where plain background starts are restricted,
        // and the wait thread polls until it reports ready.
        if (UbiMainService.isReady()) {
            onServiceReady();
        } else {
            if (Build.VERSION.SDK_INT >= 26)
                startForegroundService(new Intent().setAction(Intent.ACTION_MAIN).setClass(UbiLinphoneLauncherActivity.this, UbiMainService.class));
            else
                startService(new Intent().setAction(Intent.ACTION_MAIN).setClass(UbiLinphoneLauncherActivity.this, UbiMainService.class));
            mThread = new ServiceWaitThread();
            mThread.start();
        }
    }

    /**
     * 初始化EZOpenSDK
     */
    private void initEZSDK() {
        EZOpenSDK.showSDKLog(true);
        // 设置是否支持P2P取流,详见api
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(getApplication(), UbiApplication.EZAppKey);
    }

    private void initDb() {
        // Database version 2; WAL is switched on each time the database opens and every newly
        // created table is logged by name.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("ubiIm.db")
                // 不设置dbDir时, 默认存储在app的私有目录.
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL, 对写入加速提升巨大
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        android.util.Log.i("JAVA", "onTableCreated\uff1a" + table.getName());
                    }
                });

        // x.Ext.init must run before x.getDb so the library has the application context; the
        // resulting manager is kept in the static UbiApplication.db for use elsewhere.
        x.Ext.init(this.getApplication());
        x.Ext.setDebug(false);
        UbiApplication.db = x.getDb(daoConfig);
    }

    /**
     * 动态获取权限
     */
    private void getPermission() {
        // From Marshmallow on, only permissions not yet granted are requested. For example, if
        // only READ_CONTACTS and WRITE_CONTACTS are missing, the array holds those two and the
        // system asks for them; if none are missing, doAfterGetPermission runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList<>();
            for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                int permissionST = ActivityCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[i]);
                if (permissionST != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(PERMISSIONS_STORAGE[i]);
                }
            }
            String[] permissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = permissionList.get(i);
            }
            if (permissions.length > 0) {
                // We don't have the permission so we ask the user
                ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE);
            } else {
                doAfterGetPermission();
            }
        } else {
            // Below Marshmallow permissions are granted at install time, so the device id is read
            // straight away and the database and service are started in that order.
            TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
            SharedPreferencesUtil.saveObject(UbiLinphoneLauncherActivity.this.getApplicationContext(), "device_id", tm.getDeviceId());
            initDb();
            initService();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. grantResults is not read; doAfterGetPermission checks
        // each permission again, so after a partial grant the steps whose permission was granted
        // still run.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            doAfterGetPermission();
        }

    }

    /**
     * Each setup step depends on its own permission: without READ_PHONE_STATE no device id is
     * stored, without READ_EXTERNAL_STORAGE initDb is skipped, and without ACCESS_COARSE_LOCATION
     * initService never runs, so onServiceReady is never reached from this path.
     */
    private void doAfterGetPermission() {
        // The user has either chosen to allow or denied the permission. Only in the first case we have something to do
        for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            int permission = ActivityCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[i]);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                if (PERMISSIONS_STORAGE[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    // On API 29 and above the id comes from Tools.getUUID instead of the telephony
                    // service.
                    if (Build.VERSION.SDK_INT >= 29) {
                        SharedPreferencesUtil.saveObject(UbiLinphoneLauncherActivity.this.getApplicationContext(), "device_id",Tools.getUUID());
                    } else {
                        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
                        SharedPreferencesUtil.saveObject(UbiLinphoneLauncherActivity.this.getApplicationContext(), "device_id", tm.getDeviceId());
                    }
                }else if (PERMISSIONS_STORAGE[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                    initDb();
                else if (PERMISSIONS_STORAGE[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                    initService();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instance() is only used once the service reports ready; clearing both listeners stops
        // the service from calling back into this finished activity.
        if (UbiMainService.isReady()) {
            UbiMainService.instance().setStatusChangedCallback(null);
            UbiMainService.instance().setRegisterListener(null);
        }
    }

    protected void onServiceReady() {
        // Default destination when auto login does not apply.
        final Class<? extends Activity> classToStart = LoginActivity.class;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Auto login needs saved login data with a non-empty result note plus a non-null
                // history name and password; it then opens NewMainActivity and disconnects the IM
                // message server. Otherwise the launch intent's data is passed on to the login
                // screen and the launcher finishes.
                if(isAutoLogin()&&(UbiApplication.getInstance().getHistoryName()!=null&&UbiApplication.getInstance().getHistoryPwd()!=null)){
                    startActivity(new Intent(UbiLinphoneLauncherActivity.this, NewMainActivity.class));
                    IMSocketManager.instance().disconnectMsgServer();
                }else{
                    startActivity(new Intent().setClass(UbiLinphoneLauncherActivity.this, classToStart).setData(getIntent().getData()));
                    finish();
                }
            }
        }, 1000);
    }


    private class ServiceWaitThread extends Thread {
        @Override
        public void run() {
            // Polls every 30 ms; an interrupt is turned into a RuntimeException that ends this
            // thread.
            while (!UbiMainService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            // Posted through mHandler so onServiceReady runs on the main thread, the same as the
            // direct call in initService.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onServiceReady();
                }
            });
            mThread = null;
        }
    }

    public boolean isAutoLogin() {
        // readBinary yields null when nothing was saved under this key, which makes the result
        // false.
        LoginBean loginBean = (LoginBean) SharedPreferencesUtil.readBinary(this, "ubi_key");
        if (loginBean != null && !loginBean.getResultNote().equals("")) {
            isAutoLogin = true;
            return true;
        } else return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the background service, finishes the activity and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopService(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, UbiMainService.class));
            finish();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to JPush in step with the activity lifecycle.
        JPushInterface.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
