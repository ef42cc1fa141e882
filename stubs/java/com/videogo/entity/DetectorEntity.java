/*
 * Stand-in for the EZVIZ open SDK's detector entity (outside code, not served): a detector bound
 * to a device, as the app's detector screens read it.
 */
package com.videogo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectorEntity implements Parcelable {
    private String detectorSerial;
    private String detectorType;
    private String location;
    private int olStatus;
    private int atHomeEnable;
    private int outerEnable;
    private int sleepEnable;

    public DetectorEntity() {
    }

    protected DetectorEntity(Parcel in) {
        detectorSerial = in.readString();
        detectorType = in.readString();
        location = in.readString();
        olStatus = in.readInt();
        atHomeEnable = in.readInt();
        outerEnable = in.readInt();
        sleepEnable = in.readInt();
    }

    public static final Creator<DetectorEntity> CREATOR = new Creator<DetectorEntity>() {
        @Override
        public DetectorEntity createFromParcel(Parcel in) {
            return new DetectorEntity(in);
        }

        @Override
        public DetectorEntity[] newArray(int size) {
            return new DetectorEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detectorSerial);
        dest.writeString(detectorType);
        dest.writeString(location);
        dest.writeInt(olStatus);
        dest.writeInt(atHomeEnable);
        dest.writeInt(outerEnable);
        dest.writeInt(sleepEnable);
    }

    public String getDetectorSerial() {
        return detectorSerial;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public String getLocation() {
        return location;
    }

    public int getOlStatus() {
        return olStatus;
    }

    public int getAtHomeEnable() {
        return atHomeEnable;
    }

    public void setAtHomeEnable(int atHomeEnable) {
        this.atHomeEnable = atHomeEnable;
    }

    public int getOuterEnable() {
        return outerEnable;
    }

    public void setOuterEnable(int outerEnable) {
        this.outerEnable = outerEnable;
    }

    public int getSleepEnable() {
        return sleepEnable;
    }

    public void setSleepEnable(int sleepEnable) {
        this.sleepEnable = sleepEnable;
    }
}
