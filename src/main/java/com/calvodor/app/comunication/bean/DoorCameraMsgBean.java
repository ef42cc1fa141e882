/*
 * Describes one alarm snapshot (address, capture time and file name) that can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must read and write
 * the three strings in the same order.
 */
package com.calvodor.app.comunication.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alarm snapshots reply (CMD 256): its "Detail" array holds the snapshots.
 */
public class DoorCameraMsgBean {
    public static class DetailBean implements Parcelable {
        private String url;
        private String pictime;
        private String picname;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPictime() {
            return pictime;
        }

        public void setPictime(String pictime) {
            this.pictime = pictime;
        }

        public String getPicname() {
            return picname;
        }

        public void setPicname(String picname) {
            this.picname = picname;
        }

        public DetailBean() {
        }

        /**
         * Reads url, pictime and picname in exactly the order writeToParcel writes them;
         * reordering either side would swap the fields on the receiving end.
         */
        protected DetailBean(Parcel in) {
            url = in.readString();
            pictime = in.readString();
            picname = in.readString();
        }

        /**
         * Parcelable needs this: Android calls createFromParcel to rebuild a DetailBean and
         * newArray to size arrays of them.
         */
        public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
            @Override
            public DetailBean createFromParcel(Parcel in) {
                return new DetailBean(in);
            }

            @Override
            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no special content flags.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(pictime);
            dest.writeString(picname);
        }
    }
}
