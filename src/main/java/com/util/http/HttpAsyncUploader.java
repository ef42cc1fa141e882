/*
 * Builds a form post for each upload or query, sends it through HttpClientUtil and turns the
 * answer into a single listener call. Every method starts from params() for the shared fields,
 * adds its own, and passes a Handler that wraps either an OnResultListener or an
 * OnFileResultListener. The post returns at once; the Handler later maps the body's "result" to 0
 * or -1. Only uploadMsgImg's listener hears progress.
 */
package com.util.http;

import android.content.Context;

import com.calvodor.app.interfaces.OnResultListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads avatars, face pictures and chat files to the *interface.php services, and asks for the
 * face picture's address. Each post carries PV 1, SEQ 1001, a CMD, the user's name and, for an
 * upload, the file as "file"; the answer is JSON whose "result" 0 means done. The callbacks get
 * 0 and the answer's text when done, -1 and the answer's (or the error's) text otherwise. The
 * command numbers are not in the sources; they are chosen here, apart from those other calls use.
 */
public class HttpAsyncUploader {
    public static final int CMD_UPLOAD_HEAD_IMG = 302;
    public static final int CMD_UPLOAD_FACE_IMG = 304;
    public static final int CMD_GET_FACE_IMG = 306;
    /** type: 1 picture, 2 voice, 3 video; the answer's "url" is where the file now is. */
    public static final int CMD_UPLOAD_MSG_FILE = 164;

    /** Uploads the user's avatar (path is the file's local path). */
    public void uploadHeadImg(Context context, String url, String name, String path, File file, int type,
                              final OnResultListener listener) throws FileNotFoundException {
        RequestParams params = params(CMD_UPLOAD_HEAD_IMG, name);
        params.put("type", type);
        // The declared FileNotFoundException comes from this put, which runs before any request is
        // sent.
        params.put("file", file);
        HttpClientUtil.post(url, params, new Handler(listener, null));
    }

    /** Uploads the user's face picture. */
    public void uploadFaceImg(Context context, String url, String name, File file,
                              final OnResultListener listener) throws FileNotFoundException {
        RequestParams params = params(CMD_UPLOAD_FACE_IMG, name);
        params.put("file", file);
        HttpClientUtil.post(url, params, new Handler(listener, null));
    }

    /** Asks for the address of the user's face picture (answer {"result":0,"url":"https://…"}). */
    public void getFaceImgUrl(Context context, String url, String name, final OnResultListener listener) {
        HttpClientUtil.post(url, params(CMD_GET_FACE_IMG, name), new Handler(listener, null));
    }

    /** Uploads a chat file (fileName is its path) of the given type, reporting progress. */
    public void uploadMsgImg(Context context, String url, String name, String fileName, File file, int type,
                             final OnFileResultListener listener) throws FileNotFoundException {
        RequestParams params = params(CMD_UPLOAD_MSG_FILE, name);
        params.put("type", type);
        params.put("file", file);
        HttpClientUtil.post(url, params, new Handler(null, listener));
    }

    /**
     * Fields every command shares; callers add their own on top, such as type and file.
     */
    private RequestParams params(int cmd, String name) {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", cmd);
        params.put("name", name);
        return params;
    }

    /** Hands the answer to whichever listener is given. */
    private static class Handler extends AsyncHttpResponseHandler {
        private final OnResultListener resultListener;
        private final OnFileResultListener fileListener;

        Handler(OnResultListener resultListener, OnFileResultListener fileListener) {
            this.resultListener = resultListener;
            this.fileListener = fileListener;
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // totalSize is 0 or negative when the length is unknown; the guard skips those cases
            // and avoids dividing by zero. Multiplying first keeps precision: 512000 of 2048000
            // bytes gives 51200000 / 2048000 = 25.
            if (fileListener != null && totalSize > 0) {
                fileListener.onProgressLoad((int) (bytesWritten * 100 / totalSize));
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            // Android's default charset is UTF-8. A null body becomes "", which the JSON parse
            // below rejects, giving -1.
            String text = body == null ? "" : new String(body);
            int code = -1;
            try {
                // An HTTP success still counts as failure unless the body is a JSON object with
                // "result" 0. {"result":0} gives 0, while {"result":2}, a missing result or
                // non-JSON text gives -1. Either way the listener receives the raw text.
                code = new JSONObject(text).optInt("result", -1) == 0 ? 0 : -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            call(code, text);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            // The body's text is preferred; with no body the Throwable's toString() is passed, or
            // "null" when there is no Throwable either.
            call(-1, body != null ? new String(body) : String.valueOf(error));
        }

        private void call(int code, String text) {
            // Each Handler here is given just one of the two listeners, so exactly one is called;
            // if both were given, both would get the same result.
            if (resultListener != null) {
                resultListener.onCall(code, text);
            }
            if (fileListener != null) {
                fileListener.onCall(code, text);
            }
        }
    }
}
