/*
 * Holds an output width and height, an encode Matrix, a crop float array and a destination Rect,
 * and sends them through a Parcel. Matrix is not Parcelable, so both directions copy its nine
 * values through a float array.
 */
package com.linecorp.looks.android.model;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoCropInfo implements Parcelable {

    public final int width;
    public final int height;
    public final Matrix encodeMatrix;
    public final float[] cropMatrix;
    public final Rect croppedDstRect;

    public VideoCropInfo(int width, int height, Matrix encodeMatrix, float[] cropMatrix, Rect croppedDstRect) {
        this.width = width;
        this.height = height;
        this.encodeMatrix = encodeMatrix;
        this.cropMatrix = cropMatrix;
        this.croppedDstRect = croppedDstRect;
    }

    /**
     * Order is width, height, cropMatrix, croppedDstRect, then the nine values of encodeMatrix,
     * matching writeToParcel.
     */
    public VideoCropInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        // readFloatArray needs the incoming length to equal this array's length, so cropMatrix
        // must have been written with nine values.
        cropMatrix = new float[9];
        in.readFloatArray(cropMatrix);
        croppedDstRect = (Rect) in.readParcelable(this.getClass().getClassLoader());
        float[] tempMatrix = new float[9];
        in.readFloatArray(tempMatrix);
        // A new Matrix is built and filled with setValues, since the nine floats are the only form
        // the parcel keeps.
        encodeMatrix = new Matrix();
        encodeMatrix.setValues(tempMatrix);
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
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloatArray(cropMatrix);
        dest.writeParcelable(croppedDstRect, flags);
        // getValues copies all nine entries in row-major order, which setValues restores on read.
        float[] tempMatrix = new float[9];
        encodeMatrix.getValues(tempMatrix);
        dest.writeFloatArray(tempMatrix);
    }

    public static final Creator CREATOR = new Creator<VideoCropInfo>() {
        @Override
        public VideoCropInfo createFromParcel(Parcel source) {
            return new VideoCropInfo(source);
        }

        @Override
        public VideoCropInfo[] newArray(int size) {
            return new VideoCropInfo[size];
        }
    };
}
