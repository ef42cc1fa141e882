/* Stand-in for the Huawei HMS push SDK's PendingResult (outside code, not served): a result that,
 * with no HMS here, never comes. */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    public void setResultCallback(ResultCallback<R> callback) {}
}
