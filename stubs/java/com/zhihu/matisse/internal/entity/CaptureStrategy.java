/*
 * Stand-in for the Matisse image picker's CaptureStrategy (outside code, not served): where a photo
 * taken from the picker would be stored (public or app storage, through the given FileProvider).
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
