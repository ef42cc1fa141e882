/* Stand-in for the Huawei HMS push SDK's HuaweiPush (outside code, not served): the push API handle
 * and the token request, which gets no answer without HMS. */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) { return new PendingResult<>(); }
    }
}
