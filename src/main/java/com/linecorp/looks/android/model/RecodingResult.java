/*
 * Holds the outcome of one recording and sends it through a Parcel: two file names, the video
 * size, the time, the look used, the orientation and a face count. The Parcel constructor reads in
 * exactly the order writeToParcel writes, so adding a field means changing both at the same
 * position.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.option.LookInfoOption;

import unnamed.Rotation;

public class RecodingResult implements Parcelable {

    public final String fileName;
    public final String fileNameWithoutSound;
    public final Size videoSize;
    public final int recodingTime;
    public final LookInfoOption usedLook;
    public final Rotation orientation;
    public final int lastFaceNum;

    public RecodingResult(String fileName, String fileNameWithoutSound, Size videoSize, int recodingTime, LookInfoOption usedLook, Rotation orientation, int lastFaceNum) {
        this.fileName = fileName;
        this.fileNameWithoutSound = fileNameWithoutSound;
        this.videoSize = videoSize;
        this.recodingTime = recodingTime;
        this.usedLook = usedLook;
        this.orientation = orientation;
        this.lastFaceNum = lastFaceNum;
    }

    protected RecodingResult(Parcel in) {
        fileName = in.readString();
        fileNameWithoutSound = in.readString();
        // Each nested Parcelable is read with its own class's loader, so that class can be found
        // when it is rebuilt.
        videoSize = in.readParcelable(Size.class.getClassLoader());
        recodingTime = in.readInt();
        usedLook = in.readParcelable(LookInfoOption.class.getClassLoader());

        // Orientation travels as its ordinal, and an out-of-range value becomes PORTRAIT_0 rather
        // than causing an ArrayIndexOutOfBoundsException.
        int tempRotation = in.readInt();
        if (tempRotation >= 0 && tempRotation < Rotation.values().length) {
            orientation = Rotation.values()[tempRotation];
        } else {
            orientation = Rotation.PORTRAIT_0;
        }

        lastFaceNum = in.readInt();
    }

    @Override
    public String toString() {
        // Adds nothing to Object's default, so the text shows only the class name and hash, never
        // the field values.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileNameWithoutSound);
        dest.writeParcelable(videoSize, flags);
        dest.writeInt(recodingTime);
        dest.writeParcelable(usedLook, flags);
        // Writing the ordinal ties the parcel to the enum's order, so reordering the Rotation
        // values changes what a reader decodes.
        dest.writeInt(orientation.ordinal());
        dest.writeInt(lastFaceNum);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RecodingResult> CREATOR = new Parcelable.Creator<RecodingResult>() {
        @Override
        public RecodingResult createFromParcel(Parcel in) {
            return new RecodingResult(in);
        }

        @Override
        public RecodingResult[] newArray(int size) {
            return new RecodingResult[size];
        }
    };
}
