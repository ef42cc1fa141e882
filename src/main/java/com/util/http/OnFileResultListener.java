/*
 * Upload callback that pairs percent progress updates with the final result code and answer.
 */
package com.util.http;

/**
 * Result of a file upload (0 = ok, with the server's answer) and its progress in percent.
 */
public interface OnFileResultListener {
    void onCall(int resultCode, Object result);

    void onProgressLoad(int progress);
}
