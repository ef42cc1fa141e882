/*
 * Builds a Volley POST whose whole multipart body getBody() assembles in memory: text fields
 * first, then each file's bytes copied from its content Uri, then the closing boundary. The answer
 * is decoded to a String and handed to the listener; errors go to the error listener given to the
 * constructor.
 */
package com.util.http.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: each form field of params, then each file of files (read through
 * the ContentResolver) as a part named fileName. The answer is read as UTF-8 text.
 */
public class MultipartRequest extends Request<String> {
    /**
     * The boundary must not occur inside any field value or file, or the server would split the
     * body there.
     */
    private static final String BOUNDARY = "----UbicellFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE = "\r\n";

    private final Context context;
    private final Response.Listener<String> listener;
    private final List<Uri> files;
    private final Map<String, String> params;
    /**
     * Form name shared by every file part; each part's filename comes from its Uri's last path
     * segment.
     */
    private final String fileName;

    public MultipartRequest(Context context, String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, List<Uri> files,
                            Map<String, String> params, String fileName) {
        super(Method.POST, url, errorListener);
        this.context = context;
        this.listener = listener;
        this.files = files;
        this.params = params;
        this.fileName = fileName;
        // Uploads are slow: 30 s and no retry, so one file isn't sent twice.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field is written as: --boundary, CRLF, Content-Disposition with the
                    // name, a blank line, the value, CRLF. Keys and values go out as they are, in
                    // UTF-8.
                    write(bos, "--" + BOUNDARY + LINE
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE + LINE
                            + e.getValue() + LINE);
                }
            }
            if (files != null) {
                for (Uri uri : files) {
                    // The ContentResolver's MIME type is used when known, otherwise
                    // application/octet-stream. A Uri whose last segment is 42, of type
                    // image/jpeg, goes out with filename "42" and Content-Type image/jpeg.
                    String type = context.getContentResolver().getType(uri);
                    write(bos, "--" + BOUNDARY + LINE
                            + "Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\""
                            + uri.getLastPathSegment() + "\"" + LINE
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE + LINE);
                    // Every file is read in full into the in-memory body, so memory use grows with
                    // the files' total size.
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bos.write(buf, 0, n);
                    }
                    in.close();
                    write(bos, LINE);
                }
            }
            // The two trailing dashes mark the end of the multipart body.
            write(bos, "--" + BOUNDARY + "--" + LINE);
        } catch (IOException e) {
            // getBody() may only throw AuthFailureError, so read failures are wrapped in it and
            // reported as an error of this request.
            throw new AuthFailureError("multipart body", e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // Uses the charset named in Content-Type, or UTF-8 when none is named; an unsupported
            // name falls back to the platform default.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // listener is called without a null check, so the constructor must receive one.
        listener.onResponse(response);
    }
}
