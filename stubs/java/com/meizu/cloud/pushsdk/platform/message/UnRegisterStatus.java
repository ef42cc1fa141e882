/* Stand-in for the Meizu push SDK's UnRegisterStatus (outside code, not served). */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
