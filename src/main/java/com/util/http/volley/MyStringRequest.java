/*
 * Replaces only how StringRequest decodes the answer; delivery to the listener and error handling
 * stay with StringRequest.
 */
package com.util.http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A StringRequest that reads the answer as UTF-8 when the server names no charset (Volley's
 * default, ISO-8859-1, garbles the Chinese text).
 */
public class MyStringRequest extends StringRequest {

    public MyStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // parseCharset gives the Content-Type's charset, or "UTF-8" when none is named; an
            // unsupported name drops to the platform default. Cache headers are still parsed so
            // Volley's cache applies.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
