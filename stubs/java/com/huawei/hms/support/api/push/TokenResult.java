/* Stand-in for the Huawei HMS push SDK's TokenResult (outside code, not served). */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
