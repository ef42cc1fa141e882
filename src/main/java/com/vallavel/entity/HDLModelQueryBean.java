/*
 * Carries one scene's ids, name, image name and command rows, and flattens itself into a Parcel
 * and back. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, since a Parcel holds no field names. CREATOR is what Android uses to rebuild single
 * instances and arrays. A leading 0 or 1 marks whether cmd was null, so a null list comes back as
 * null rather than as an empty list.
 */
package com.vallavel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene of a home mode as the server's screen/query and screen/save answer it; Parcelable, as
 * the list goes between ModeSetActivity and HDLModelSetActivity.
 */
public class HDLModelQueryBean implements Parcelable {
    private int id;
    private int xqid;
    private int mainId;
    private int mainType;
    private int roomId;
    private String name;
    private String imgoff;
    private List<List<Integer>> cmd;

    public HDLModelQueryBean() {
    }

    /**
     * Reads in the order writeToParcel wrote: five ints, two strings, the null flag, then the list
     * when present; a new field must be added at the same spot in both methods.
     */
    protected HDLModelQueryBean(Parcel in) {
        id = in.readInt();
        xqid = in.readInt();
        mainId = in.readInt();
        mainType = in.readInt();
        roomId = in.readInt();
        name = in.readString();
        imgoff = in.readString();
        // Flag 0 leaves cmd null; flag 1 fills a new list, so an empty list that was written out
        // comes back empty, not null.
        if (in.readInt() == 1) {
            cmd = new ArrayList<>();
            in.readList(cmd, getClass().getClassLoader());
        }
    }

    public static final Creator<HDLModelQueryBean> CREATOR = new Creator<HDLModelQueryBean>() {
        @Override
        public HDLModelQueryBean createFromParcel(Parcel in) {
            return new HDLModelQueryBean(in);
        }

        @Override
        public HDLModelQueryBean[] newArray(int size) {
            return new HDLModelQueryBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(xqid);
        dest.writeInt(mainId);
        dest.writeInt(mainType);
        dest.writeInt(roomId);
        dest.writeString(name);
        dest.writeString(imgoff);
        dest.writeInt(cmd == null ? 0 : 1);
        if (cmd != null)
            dest.writeList(cmd);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getXqid() {
        return xqid;
    }

    public void setXqid(int xqid) {
        this.xqid = xqid;
    }

    public int getMainId() {
        return mainId;
    }

    public void setMainId(int mainId) {
        this.mainId = mainId;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgoff() {
        return imgoff;
    }

    public void setImgoff(String imgoff) {
        this.imgoff = imgoff;
    }

    public List<List<Integer>> getCmd() {
        return cmd;
    }

    public void setCmd(List<List<Integer>> cmd) {
        this.cmd = cmd;
    }
}
