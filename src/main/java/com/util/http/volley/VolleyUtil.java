/*
 * Builds Volley requests and adds them to the application-wide queue from
 * UbiApplication.getHttpQueue(). Responses and errors go to the listeners that a
 * VolleyListenerInterface supplies. GET requests carry the caller's tag, and uploads carry the
 * fixed tag "update". In both cases, requests already queued under that tag are cancelled before
 * the new one is added. POST requests get no tag, so nothing here cancels them. The most recent
 * GET or POST is kept in the static stringRequest field.
 */
package com.util.http.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.calvodor.app.UbiApplication;

import java.util.List;
import java.util.Map;

public class VolleyUtil {

    private static VolleyUtil volleyUtil;


    public static MyStringRequest stringRequest;

    public static Context context;

    private VolleyUtil() {

    }

    public static VolleyUtil getClient() {
        if (volleyUtil == null) {
            volleyUtil = new VolleyUtil();
        }
        return volleyUtil;
    }


    public static void RequestGet(Context context, String url, String tag, VolleyListenerInterface volleyListenerInterface) {
        UbiApplication.getHttpQueue().cancelAll(tag);
        stringRequest = new MyStringRequest(Request.Method.GET, url,
                volleyListenerInterface.responseListener(),
                volleyListenerInterface.errorListener());
        stringRequest.setTag(tag);
        UbiApplication.getHttpQueue().add(stringRequest);
        UbiApplication.getHttpQueue().start();
    }


    public static void RequestPost(String url, final Map params, VolleyListenerInterface volleyListenerInterface) {

        stringRequest = new MyStringRequest(Request.Method.POST, url,
                volleyListenerInterface.responseListener(),
                volleyListenerInterface.errorListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body and form-encodes the caller's map
                // into it.
                return params;
            }
        };
        // Sets a 5000 ms initial timeout, at most one retry and a backoff multiplier of 1.0.
        // Volley adds timeout × multiplier for the retry, so the second attempt waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 5, 1, 1.0f));
        UbiApplication.getHttpQueue().add(stringRequest);
    }

    public static void uploadRequest(Context mContext, String url, List<Uri> urlFile, String fileName, Map<String, String> params, VolleyListenerInterface volleyListenerInterface) {
        UbiApplication.getHttpQueue().cancelAll("update");
        // Here the error listener comes before the response listener, which is the reverse of the
        // order used in the string requests above.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, url,
                volleyListenerInterface.errorListener(),
                volleyListenerInterface.responseListener(),
                urlFile, params, fileName);
        multipartRequest.setTag("update");
        UbiApplication.getHttpQueue().add(multipartRequest);
    }


}
