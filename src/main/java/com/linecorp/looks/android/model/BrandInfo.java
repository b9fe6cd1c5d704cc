/*
 * Holds one brand's id, code, name, and thumbnail and logo images with their URLs, and passes it
 * between Android components as a Parcelable. Parceling carries only the int and string fields,
 * and the two bitmap holders are created anew on the receiving side, so only the URLs survive the
 * trip. The static create method is a plain factory over the public constructor.
 */
package com.linecorp.looks.android.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ObservableValue2;

public class BrandInfo implements Parcelable {
    public final int id;
    public final String code;
    public final ObservableValue2<Bitmap> thumbnail;
    public final String thumbnailUrl;
    public final ObservableValue2<Bitmap> logoImage;
    public final String logoImageUrl;
    public final String name;

    public BrandInfo(
        int id,
        String code,
        ObservableValue2<Bitmap> thumbnail,
        String thumbnailUrl,
        ObservableValue2<Bitmap> logoImage,
        String logoImageUrl,
        String name) {
        this.id = id;
        this.code = code;
        this.thumbnail = thumbnail;
        this.thumbnailUrl = thumbnailUrl;
        this.logoImage = logoImage;
        this.logoImageUrl = logoImageUrl;
        this.name = name;
    }

    /**
     * Reads in the exact order writeToParcel wrote: id, code, thumbnailUrl, logoImageUrl, name.
     * The two new ObservableValue2 instances are built between reads without consuming parcel
     * data, so any bitmap held before parceling is not carried over.
     */
    protected BrandInfo(Parcel in) {
        id = in.readInt();
        code = in.readString();
        thumbnail = new ObservableValue2<>();
        thumbnailUrl = in.readString();
        logoImage = new ObservableValue2<>();
        logoImageUrl = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(thumbnailUrl);
        dest.writeString(logoImageUrl);
        dest.writeString(name);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel in) {
            return new BrandInfo(in);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };

    public static BrandInfo create(
        int id,
        String code,
        ObservableValue2<Bitmap> thumbnail,
        String thumbnailUrl,
        ObservableValue2<Bitmap> logoImage,
        String logoImageUrl,
        String name) {
        return new BrandInfo(id, code, thumbnail, thumbnailUrl, logoImage, logoImageUrl, name);
    }
}
