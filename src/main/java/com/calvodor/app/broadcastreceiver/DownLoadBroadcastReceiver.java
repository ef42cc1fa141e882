/*
 * Opens the downloaded installer when the system download manager reports a finished download. The
 * broadcast's download ID must equal the ID stored under "apk_key". The package file must also
 * exist at the fixed external-storage path. Only then is an install view intent started.
 */
package com.calvodor.app.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.calvodor.util.SharedPreferencesUtil;

import java.io.File;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取下载的ID
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        long refernece = (long) SharedPreferencesUtil.readBinary(context, "apk_key");
        if (myDwonloadID == refernece) {
            File file = new File(Environment.getExternalStorageDirectory() + "/UBICELL/泛在家园.apk");
            if (!file.isFile())return ;
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // A receiver's context is not an activity, so NEW_TASK is required to start an
            // activity from here.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
