/*
 * Holds the result of a recording, namely file path, video size, recording time and last face
 * count, and passes it between Android components as a Parcelable, with create as a plain factory
 * over the constructor.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.data.Size;

public class RecodingEndInfo implements Parcelable {
    public final String path;
    public final Size videoSize;
    public final int recodingTime;
    public final int lastFaceNum;

    public RecodingEndInfo(
        String path,
        Size videoSize,
        int recodingTime,
        int lastFaceNum) {
        this.path = path;
        this.videoSize = videoSize;
        this.recodingTime = recodingTime;
        this.lastFaceNum = lastFaceNum;
    }

    /**
     * Reads the four fields in the order writeToParcel writes them; videoSize is rebuilt through
     * Size's own Creator, using Size's class loader.
     */
    protected RecodingEndInfo(Parcel in) {
        path = in.readString();
        videoSize = in.readParcelable(Size.class.getClassLoader());
        recodingTime = in.readInt();
        lastFaceNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(videoSize, flags);
        dest.writeInt(recodingTime);
        dest.writeInt(lastFaceNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecodingEndInfo> CREATOR = new Creator<RecodingEndInfo>() {
        @Override
        public RecodingEndInfo createFromParcel(Parcel in) {
            return new RecodingEndInfo(in);
        }

        @Override
        public RecodingEndInfo[] newArray(int size) {
            return new RecodingEndInfo[size];
        }
    };

    public static RecodingEndInfo create(
            String path,
            Size videoSize,
            int recodingTime,
            int lastFaceNum) {
        return new RecodingEndInfo(path, videoSize, recodingTime, lastFaceNum);
    }
}
