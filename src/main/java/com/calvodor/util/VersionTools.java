/*
 * Reads the installed package's version name and code through the application context, returning
 * "" or 0 when the lookup throws, and queues an update download whose id is kept in shared
 * preferences.
 */
package com.calvodor.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.UpdateVersionBean;

import java.io.File;

/**
 * The app's version, and the download of a new one: DownloadManager saves it as
 * /UBICELL/泛在家园.apk, and DownLoadBroadcastReceiver opens it by the id kept as "apk_key".
 */
public class VersionTools {

    public static String getVersion() {
        try {
            Context c = UbiApplication.getContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVresionCode() {
        try {
            Context c = UbiApplication.getContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void downloadApk(Context context, UpdateVersionBean bean) {
        // The download always goes to this one fixed path, so any earlier copy is deleted first
        // and the finished file is the new one.
        File file = new File(Environment.getExternalStorageDirectory() + "/UBICELL/泛在家园.apk");
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getUrl()));
        request.setTitle("泛在家园");
        request.setDescription(bean.getContent());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with an id, and that id is the only link between this request
        // and its completion broadcast, so it is saved under "apk_key" immediately.
        long id = dm.enqueue(request);
        SharedPreferencesUtil.saveBinary(context, "apk_key", id);
    }
}
