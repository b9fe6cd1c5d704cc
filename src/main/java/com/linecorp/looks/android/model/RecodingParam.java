/*
 * Carries an orientation, an event flag and a maximum time as immutable fields, and flattens them
 * into a Parcel and back so they can travel between Android components. writeToParcel and the
 * Parcel constructor must keep the same field order: an int ordinal, one byte, then an int.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Rotation;

public class RecodingParam implements Parcelable {

    public final Rotation orientation;
    public final boolean isEvent;
    public final int maximumRecodingTime;

    public RecodingParam(Rotation orientation, boolean isEvent, int maximumRecodingTime) {
        this.orientation = orientation;
        this.isEvent = isEvent;
        this.maximumRecodingTime = maximumRecodingTime;
    }

    protected RecodingParam(Parcel in) {
        int tempRotation = in.readInt();
        // An ordinal outside the current enum, such as -1 or one past the last value, falls back
        // to PORTRAIT_0 instead of throwing.
        if (tempRotation >= 0 && tempRotation < Rotation.values().length) {
            orientation = Rotation.values()[tempRotation];
        } else {
            orientation = Rotation.PORTRAIT_0;
        }
        // Any nonzero byte reads as true, matching the 0x01 that writeToParcel writes.
        isEvent = in.readByte() != 0x00;
        maximumRecodingTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orientation.ordinal());
        dest.writeByte((byte) (isEvent ? 0x01 : 0x00));
        dest.writeInt(maximumRecodingTime);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RecodingParam> CREATOR = new Parcelable.Creator<RecodingParam>() {
        @Override
        public RecodingParam createFromParcel(Parcel in) {
            return new RecodingParam(in);
        }

        @Override
        public RecodingParam[] newArray(int size) {
            return new RecodingParam[size];
        }
    };

    public static RecodingParam create(Rotation orientation, boolean isEvent, int maximumRecodingTime) {
        return new RecodingParam(orientation, isEvent, maximumRecodingTime);
    }
}
