/*
 * Sends every post through one static AsyncHttpClient, whose settings and thread pool all callers
 * share. The override gives each request its own context layered over the shared one.
 */
package com.util.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Form posts to the app's *interface.php services through one shared AsyncHttpClient.
 */
public class HttpClientUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * The client hands every request its one HttpContext, where each request puts its own
         * connection: a request running beside another could read the other's, already released,
         * and fail ("Connection has been shut down"). Each request writes to a context of its own.
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request,
                                            String contentType, ResponseHandlerInterface handler, Context context) {
            // BasicHttpContext takes the shared context as its parent: reads fall back to the
            // parent's attributes, while whatever this request sets stays in its own layer.
            return super.sendRequest(client, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Returns at once; the outcome reaches the handler later, through onSuccess or onFailure.
        client.post(url, params, handler);
    }
}
