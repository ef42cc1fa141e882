/* Stand-in for the Umeng share SDK's ShareAction (outside code, not served). No share cloud:
 * open() lists the targets; the chosen one gets onStart, then the image goes to its app with
 * ACTION_SEND and onResult follows, or onError when that app isn't installed. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] targets = SHARE_MEDIA.values();
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        targets = list;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] labels = new String[targets.length];
        for (int i = 0; i < targets.length; i++) labels[i] = targets[i].getLabel();
        // Umeng's open() shows its own share board of platform icons; this stub shows a plain
        // AlertDialog of the target labels instead.
        new AlertDialog.Builder(activity).setItems(labels, (d, which) -> share(targets[which])).show();
    }

    private void share(SHARE_MEDIA p) {
        if (listener != null) listener.onStart(p);
        String pkg = p == SHARE_MEDIA.SMS ? Telephony.Sms.getDefaultSmsPackage(activity) : p.getPackageName();
        if (pkg == null || activity.getPackageManager().getLaunchIntentForPackage(pkg) == null) {
            if (listener != null) listener.onError(p, new Throwable(p.getLabel() + " 未安装"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("image/*");
        if (image != null && image.getBitmap() != null) {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.getBitmap(), "share", null);
            // Without a media store, the picture goes as a file of the app's cache.
            java.io.File file = new java.io.File(activity.getCacheDir(), "share.png");
            if (uri == null) {
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                    image.getBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                    uri = Uri.fromFile(file).toString();
                } catch (java.io.IOException e) {
                    uri = null;
                }
            }
            if (uri != null) send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        }
        activity.startActivity(send);
        // In Umeng's listener, onResult reports a share that succeeded. This stub calls it as soon
        // as the target app is started, whether or not anything is sent there.
        if (listener != null) listener.onResult(p);
    }
}
