/*
 * Adapts Volley's two callbacks to one object. responseListener() and errorListener() each wrap
 * this instance and forward to onMySuccess() or onMyError().
 */
package com.util.http.volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvodor.util.Tools;

/**
 * Callback of VolleyUtil's requests: a String answer goes to onMySuccess; an error closes the
 * loading dialog and tells the user, unless onMyError is overridden.
 */
public abstract class VolleyListenerInterface {
    protected Context mContext;

    public VolleyListenerInterface(Context context) {
        this.mContext = context;
    }

    public abstract void onMySuccess(String result);

    public void onMyError(VolleyError error) {
        // The dialog is hidden even without a context, since only the toast needs one. An override
        // replaces both steps unless it calls super.
        Tools.hideLoadingDialog();
        if (mContext != null) {
            Tools.showToast(mContext, "网络链接异常！");
        }
    }

    public Response.Listener<String> responseListener() {
        // Each call makes a new listener object, bound to this instance and its context.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }
}
