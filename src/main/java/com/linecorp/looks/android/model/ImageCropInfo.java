/*
 * Pairs a display rectangle with a source rectangle as a Parcelable; both RectF values are written
 * and read back in that order.
 */
package com.linecorp.looks.android.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageCropInfo implements Parcelable {
    /**
     * Both rectangles are public and mutable, and the constructor stores the given RectF objects
     * without copying them.
     */
    public RectF displayRectF;
    public RectF sourceRect;

    public ImageCropInfo(RectF displayRectF, RectF sourceRect) {
        this.displayRectF = displayRectF;
        this.sourceRect = sourceRect;
    }

    /**
     * Reads must follow the write order: display rectangle first, then source.
     */
    public ImageCropInfo(Parcel in) {
        displayRectF = in.readParcelable(getClass().getClassLoader());
        sourceRect = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(displayRectF, flags);
        dest.writeParcelable(sourceRect, flags);
    }

    public static final Parcelable.Creator<ImageCropInfo> CREATOR = new Parcelable.Creator<ImageCropInfo>() {
        @Override
        public ImageCropInfo createFromParcel(Parcel in) {
            return new ImageCropInfo(in);
        }

        @Override
        public ImageCropInfo[] newArray(int size) {
            return new ImageCropInfo[size];
        }
    };
}
