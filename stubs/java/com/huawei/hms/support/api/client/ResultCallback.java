/* Stand-in for the Huawei HMS push SDK's ResultCallback (outside code, not served). */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
