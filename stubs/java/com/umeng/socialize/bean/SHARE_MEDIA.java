/* Stand-in for the Umeng share SDK's SHARE_MEDIA (outside code, not served): the share targets
 * the app offers, with the app each one needs. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"), WEIXIN("微信", "com.tencent.mm"), SMS("短信", null);

    private final String label, packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() { return label; }

    /** The app that takes the share; null for SMS, which goes to the default SMS app. */
    public String getPackageName() { return packageName; }
}
