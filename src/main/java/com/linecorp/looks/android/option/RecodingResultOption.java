/*
 * Carries an optional RecodingResult across a Parcel. writeToParcel stores the held value as one
 * Parcelable, and CREATOR reads it back, using RecodingResult's class loader, into a new option.
 */
package com.linecorp.looks.android.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.model.RecodingResult;

import unnamed.ObservableValue2;

/**
 * An optional RecodingResult that travels in a Parcel: empty for a photo, set for a video.
 */
public class RecodingResultOption extends ObservableValue2<RecodingResult> implements Parcelable {

    public RecodingResultOption() {
        super();
    }

    public RecodingResultOption(RecodingResult recodingResult) {
        super(recodingResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(get(), flags);
    }

    public static final Parcelable.Creator<RecodingResultOption> CREATOR = new Parcelable.Creator<RecodingResultOption>() {
        @Override
        public RecodingResultOption createFromParcel(Parcel in) {
            // The class loader lets the framework resolve the RecodingResult class while
            // unmarshalling. A written null reads back as null, which yields an option constructed
            // with null.
            return new RecodingResultOption((RecodingResult) in.readParcelable(RecodingResult.class.getClassLoader()));
        }

        @Override
        public RecodingResultOption[] newArray(int size) {
            return new RecodingResultOption[size];
        }
    };
}
