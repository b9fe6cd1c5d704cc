/*
 * Holds a mutable width and height and writes them to and reads them from a Parcel, so a Size can
 * travel wherever Parcelables go.
 */
package com.linecorp.looks.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and a height in pixels.
 */
public class Size implements Parcelable {
    public int width;
    public int height;

    /**
     * Both sides start at 0.
     */
    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fields are read in the order writeToParcel writes them, width and then height. If either
     * side changes its order, the two dimensions swap.
     */
    protected Size(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
