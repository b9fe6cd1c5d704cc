/*
 * Carries an optional LookInfo across a Parcel. writeToParcel writes whatever get() holds as a
 * single Parcelable, and CREATOR reads it back with LookInfo's class loader into a new option.
 */
package com.linecorp.looks.android.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.model.LookInfo;

import unnamed.ObservableValue2;

/**
 * An optional LookInfo that travels in a Parcel; an empty option is written as a null look.
 */
public class LookInfoOption extends ObservableValue2<LookInfo> implements Parcelable {

    public LookInfoOption() {
        super();
    }

    public LookInfoOption(LookInfo lookInfo) {
        super(lookInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An empty option writes null here, and readParcelable then returns null, so the option is
        // rebuilt through the one-argument constructor with null.
        dest.writeParcelable(get(), flags);
    }

    public static final Parcelable.Creator<LookInfoOption> CREATOR = new Parcelable.Creator<LookInfoOption>() {
        @Override
        public LookInfoOption createFromParcel(Parcel in) {
            return new LookInfoOption((LookInfo) in.readParcelable(LookInfo.class.getClassLoader()));
        }

        @Override
        public LookInfoOption[] newArray(int size) {
            return new LookInfoOption[size];
        }
    };
}
