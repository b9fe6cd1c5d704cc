/*
 * Holds one gallery media entry's metadata in public, mutable fields and flattens it into an
 * Android Parcel so it can travel between components. Parcel data carries no field names, so
 * writeToParcel and the Parcel constructor must visit the fields in the same order and with the
 * same types. CREATOR is the static field Android uses to rebuild an item through that
 * constructor.
 */
package com.linecorp.looks.android.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaItem implements Parcelable {

    /**
     * Numeric fields default to 0, either here or by Java rules, so an item built with the empty
     * constructor and never filled parcels as all zeros and null strings.
     */
    public long id = 0;
    public String displayName;
    public String caption;
    public String mimeType;
    public String filePath;
    public String contentUri;

    public String folderName;
    public String folderPath;

    public String thumbnailPath;

    public long dateAdded = 0;
    public long dateTaken = 0;
    public long bucketId = 0;

    public double latitude = 0;
    public double longitude = 0;

    public long dateModified = 0;
    public long size = 0;
    public long duration = 0;
    public int orientation;
    public float ratio;
    public int width;
    public int height;

    public MediaItem() {

    }

    /**
     * Reads in exactly the sequence writeToParcel writes, which is not the declaration order
     * (caption comes before folderName, and filePath comes after ratio); a field read out of place
     * shifts every later value onto the wrong bytes.
     */
    public MediaItem(final Parcel in) {
        id = in.readLong();
        displayName = in.readString();
        caption = in.readString();
        folderName = in.readString();
        folderPath = in.readString();
        thumbnailPath = in.readString();
        mimeType = in.readString();
        dateAdded = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        dateModified = in.readLong();
        size = in.readLong();
        duration = in.readLong();
        orientation = in.readInt();
        ratio = in.readFloat();
        filePath = in.readString();
        width = in.readInt();
        height = in.readInt();
        contentUri = in.readString();
        dateTaken = in.readLong();
        bucketId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write sequence is the layout shared with the Parcel constructor, so a new field
        // must be appended at the same position in both.
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(caption);
        dest.writeString(folderName);
        dest.writeString(folderPath);
        dest.writeString(thumbnailPath);
        dest.writeString(mimeType);
        dest.writeLong(dateAdded);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(dateModified);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(orientation);
        dest.writeFloat(ratio);
        dest.writeString(filePath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(contentUri);
        dest.writeLong(dateTaken);
        dest.writeLong(bucketId);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {

        @Override
        public MediaItem[] newArray(final int size) {
            return new MediaItem[size];
        }

        @Override
        public MediaItem createFromParcel(final Parcel source) {
            return new MediaItem(source);
        }
    };

    @Override
    public String toString() {
        // Java string concatenation prints a null caption or filePath as null, so an unfilled item
        // gives "null of null".
        return caption + " of " + filePath;
    }
}
