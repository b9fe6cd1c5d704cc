/*
 * Bundles a captured frame's dimensions, a texture id, the detected face data, camera dimensions
 * and a file path, and moves them through a Parcel. Fields are written and read in one fixed
 * order, with the face list in the middle, so the two methods must change together.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.task.uls.FaceDetectionTask.FaceData;

import java.util.ArrayList;

public class TakeInfo implements Parcelable {

    public final int width;
    public final int height;
    public final int photoTextureId;
    public final ArrayList<FaceData> faceDatas;
    public final int cameraWidth;
    public final int cameraHeight;
    public final String filePath;

    /**
     * The list is stored as given, without copying, so the caller still holds a reference to the
     * same ArrayList.
     */
    public TakeInfo(int width, int height, int photoTextureId, ArrayList<FaceData> faceDatas,
                    int cameraWidth, int cameraHeight, String filePath) {
        this.width = width;
        this.height = height;
        this.photoTextureId = photoTextureId;
        this.faceDatas = faceDatas;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
        this.filePath = filePath;
    }

    protected TakeInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        photoTextureId = in.readInt();
        // Each FaceData is rebuilt through its own CREATOR, so the bytes consumed here depend on
        // FaceData's writeToParcel.
        faceDatas = in.createTypedArrayList(FaceData.CREATOR);
        cameraWidth = in.readInt();
        cameraHeight = in.readInt();
        filePath = in.readString();
    }

    @Override
    public String toString() {
        // Same as Object.toString: the class name and hash, with no field values.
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
        dest.writeInt(photoTextureId);
        // A null list is written as a count of -1 and comes back as null on read.
        dest.writeTypedList(faceDatas);
        dest.writeInt(cameraWidth);
        dest.writeInt(cameraHeight);
        dest.writeString(filePath);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TakeInfo> CREATOR = new Parcelable.Creator<TakeInfo>() {
        @Override
        public TakeInfo createFromParcel(Parcel in) {
            return new TakeInfo(in);
        }

        @Override
        public TakeInfo[] newArray(int size) {
            return new TakeInfo[size];
        }
    };

    public static TakeInfo create(int width, int height, int photoTextureId, ArrayList<FaceData> faceDatas, int cameraWidth, int cameraHeight, String filePath) {
        return new TakeInfo(width, height, photoTextureId, faceDatas, cameraWidth, cameraHeight, filePath);
    }
}
