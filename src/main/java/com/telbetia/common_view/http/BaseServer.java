/*
 * Wraps xUtils3 posts and downloads for server classes that extend this one. createParams turns a
 * map into form fields, and httpPost sends them. The answer text is parsed into the type argument
 * of the MyObserver subclass and then delivered as onNext followed by onCompleted. A failure, a
 * cancellation or a parse error goes to onError only. downloadFile saves a URL to a fixed path and
 * reports progress in percent, then success or error, to an HttpResult.
 */
package com.telbetia.common_view.http;

import android.util.Log;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import rx.Observer;

/**
 * HTTP base on xUtils3 (x.Ext.init must have run): posts whose JSON answer is handed to a
 * MyObserver as the observer's type argument, and file downloads.
 */
public class BaseServer {
    private static final String TAG = "BaseServer";

    /** A post to url with the map's entries as form fields. */
    protected RequestParams createParams(String url, Map paramMap) {
        RequestParams params = new RequestParams(url);
        if (paramMap != null) {
            for (Object key : paramMap.keySet()) {
                // Keys and values both pass through String.valueOf, so a null value is sent as the
                // text "null".
                params.addBodyParameter(String.valueOf(key), String.valueOf(paramMap.get(key)));
            }
        }
        return params;
    }

    /** Sends the post; the answer reaches onNext then onCompleted, a failure onError. */
    protected <R> void httpPost(RequestParams params, final MyObserver<R> observer) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                R bean;
                try {
                    // A parse failure, including a subclass whose type argument cannot be read,
                    // goes to onError; onNext and onCompleted are then not called.
                    bean = observer.parse(result);
                } catch (Exception e) {
                    observer.onError(e);
                    return;
                }
                observer.onNext(bean);
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                observer.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled post is reported as an error, so an observer sees exactly one end:
                // onCompleted or onError.
                observer.onError(cex);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    protected void printParams(RequestParams params) {
        Log.d(TAG, params.toString());
    }

    /** Downloads url into the file at path. */
    protected void downloadFile(String url, String path, final HttpResult result) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        // Without automatic renaming the file keeps exactly the path given, and an existing file
        // there is not kept under a new name.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // Whole percent with integer division: 512 of 2048 bytes gives 25. A total of
                    // 0 or less, which happens when the size is unknown, gives no progress call at
                    // all.
                    result.httpProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File file) {
                result.httpSucc();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                result.httpErr();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                result.httpErr();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Receives the answer of a post as R, read from the JSON by the type argument that the
     * (anonymous) subclass gives, e.g. new MyObserver&lt;JBaseBean&lt;List&lt;PayFeeBean&gt;&gt;&gt;().
     */
    public static abstract class MyObserver<R> implements Observer<R> {

        /** Whether a cached answer may be used; no caller asks for one (all answer null). */
        public abstract Boolean getCache();

        @SuppressWarnings("unchecked")
        R parse(String json) {
            // Reads the type argument from the direct superclass, so this works only for a
            // subclass that names a concrete type, such as an anonymous class; a raw subclass
            // fails the cast and, inside httpPost, ends in onError.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            if (type == String.class) {
                // A String type skips Gson and returns the answer text unchanged.
                return (R) json;
            }
            return new Gson().fromJson(json, type);
        }
    }

    /** Progress and end of a download. */
    public interface HttpResult {
        void httpSucc();

        void httpProgress(int progress);

        void httpErr();
    }
}
