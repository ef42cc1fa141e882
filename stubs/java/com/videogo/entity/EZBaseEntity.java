/*
 * Stand-in for the EZVIZ SDK's base entity (com.videogo, not served): the parent of entities that
 * travel in a Parcel; T is the entity's own type.
 */
package com.videogo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class EZBaseEntity<T> implements Parcelable {

    protected EZBaseEntity() {
    }

    protected EZBaseEntity(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
