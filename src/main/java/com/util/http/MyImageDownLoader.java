/*
 * Fetches a picture by posting a form, writes the raw body to disk and reports the saved path.
 * imageLoader() builds on this to show an avatar from disk first and swap in the fresh copy when
 * the download arrives. instance() hands out one shared object, which keeps no per-call state.
 */
package com.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.calvodor.app.Constants;
import com.calvodor.app.interfaces.OnResultListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads avatars and door pictures from the service and keeps them as dir + saveName +
 * ".jpg"; shows them from there.
 * The request: PV 1, SEQ 1001, CMD 300 (the download command is not in the sources; 300, which no
 * other call uses, is chosen here), name (a user name or a door picture's name) and type (1 avatar, 2 door picture);
 * the answer's body is the picture itself.
 */
public class MyImageDownLoader {
    public static final int CMD_DOWNLOAD_IMG = 300;
    /** The service of the avatars. */
    private static final String HEAD_URL = "https://app-server.example:8443/service_interface.php";
    private static MyImageDownLoader instance;

    /**
     * Created on the first call, without locking.
     */
    public static MyImageDownLoader instance() {
        if (instance == null) {
            instance = new MyImageDownLoader();
        }
        return instance;
    }

    /**
     * Calls back 0 with the local path when saved, -1 otherwise. context may be null.
     */
    public void downloadHeadImg(Object context, String url, final String dir, String name, int type,
                                final String saveName, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", CMD_DOWNLOAD_IMG);
        params.put("name", name);
        params.put("type", type);
        HttpClientUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // An empty answer counts as failure, so no zero-byte file replaces a cached
                // picture.
                if (body == null || body.length == 0) {
                    listener.onCall(-1, null);
                    return;
                }
                // An existing file of the same name is overwritten, so each download refreshes the
                // cache.
                File file = new File(dir, saveName + ".jpg");
                try {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCall(-1, null);
                    return;
                }
                // listener is called on every path without a null check, so callers must pass one.
                listener.onCall(0, file.getPath());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                listener.onCall(-1, null);
            }
        });
    }

    /** Shows the user's cached avatar (or defaultRes), then fetches a fresh one. */
    public void imageLoader(final String username, final ImageView imageView, final int defaultRes, int type) {
        // The tag records which user this view currently shows; the callback checks it because
        // list rows reuse their views.
        imageView.setTag(username);
        // This path is built by string concatenation, while the download uses new File(dir, name).
        // Both name the same file only if Constants.HEADIMG_PATHPARENTS ends with a separator.
        showLocalPhoto(Constants.HEADIMG_PATHPARENTS + username + ".jpg", imageView, defaultRes);
        downloadHeadImg(null, HEAD_URL, Constants.HEADIMG_PATHPARENTS, username, type, username,
                new OnResultListener() {
                    @Override
                    public void onCall(int flag, Object obj) {
                        // The view may show another row by now.
                        if (flag == 0 && username != null && username.equals(imageView.getTag())) {
                            showLocalPhoto((String) obj, imageView, defaultRes);
                        }
                    }
                });
    }

    public void showLocalPhoto(String path, ImageView imageView, int defaultRes) {
        // Checking isFile() first skips decoding a missing path; a file BitmapFactory cannot
        // decode also yields null and falls back to defaultRes.
        Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultRes);
        }
    }
}
