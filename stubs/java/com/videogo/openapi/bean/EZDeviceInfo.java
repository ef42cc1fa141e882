/* Stand-in for the EZVIZ Open SDK's EZDeviceInfo (outside code, not served): a device and its channels. */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's EZDeviceInfo also reports defence and encryption state, which this stub leaves out;
 * only these five fields exist here and go into its Parcel.
 */
public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private String deviceName;
    private String deviceType;
    private int status;
    private List<EZCameraInfo> cameraInfos = new ArrayList<>();

    public EZDeviceInfo() {
    }

    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        status = in.readInt();
        in.readTypedList(cameraInfos, EZCameraInfo.CREATOR);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) { return new EZDeviceInfo(in); }

        @Override
        public EZDeviceInfo[] newArray(int size) { return new EZDeviceInfo[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeInt(status);
        dest.writeTypedList(cameraInfos);
    }

    public String getDeviceSerial() { return deviceSerial; }

    public String getDeviceName() { return deviceName; }

    public String getDeviceType() { return deviceType; }

    /** 1 online, 2 offline. */
    public int getStatus() { return status; }

    public List<EZCameraInfo> getCameraInfoList() { return cameraInfos; }
}
