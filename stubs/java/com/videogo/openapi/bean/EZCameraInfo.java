/* Stand-in for the EZVIZ Open SDK's EZCameraInfo (outside code, not served): one channel of a device. */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SDK's EZCameraInfo also carries a video level and quality list; this stub has only these
 * four fields and parcels nothing else.
 */
public class EZCameraInfo implements Parcelable {
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;
    private int isShared;

    public EZCameraInfo() {
    }

    protected EZCameraInfo(Parcel in) {
        deviceSerial = in.readString();
        cameraNo = in.readInt();
        cameraName = in.readString();
        isShared = in.readInt();
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) { return new EZCameraInfo(in); }

        @Override
        public EZCameraInfo[] newArray(int size) { return new EZCameraInfo[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
        dest.writeInt(isShared);
    }

    public String getDeviceSerial() { return deviceSerial; }

    public int getCameraNo() { return cameraNo; }

    public String getCameraName() { return cameraName; }

    /** 0 the account's own, 1 shared with others, 2 shared with this account. */
    public int getIsShared() { return isShared; }
}
