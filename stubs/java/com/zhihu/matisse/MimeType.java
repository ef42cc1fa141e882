/* Stand-in for the Matisse image picker's MimeType (outside code, not served): the kinds of media offered. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), THREEGPP("video/3gpp"), AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) { this.mimeTypeName = mimeTypeName; }

    /** Pictures and videos alike. */
    public static Set<MimeType> allOf() { return EnumSet.allOf(MimeType.class); }

    @Override
    public String toString() { return mimeTypeName; }
}
