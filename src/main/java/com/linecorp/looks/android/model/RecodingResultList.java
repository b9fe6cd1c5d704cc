/*
 * Pairs an event flag with a list of RecodingResult and parcels both, handing each element to
 * RecodingResult's own writeToParcel and CREATOR.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecodingResultList implements Parcelable {

    public final boolean isEvent;
    public final ArrayList<RecodingResult> results;

    public RecodingResultList(boolean isEvent, ArrayList<RecodingResult> results) {
        this.isEvent = isEvent;
        this.results = results;
    }

    protected RecodingResultList(Parcel in) {
        isEvent = in.readByte() != 0x00;
        // createTypedArrayList rebuilds each element through RecodingResult.CREATOR, so the
        // element layout is whatever RecodingResult writes.
        results = in.createTypedArrayList(RecodingResult.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isEvent ? 0x01 : 0x00));
        // writeTypedList writes the element count first, and a null list is written as -1 and read
        // back as null.
        dest.writeTypedList(results);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RecodingResultList> CREATOR = new Parcelable.Creator<RecodingResultList>() {
        @Override
        public RecodingResultList createFromParcel(Parcel in) {
            return new RecodingResultList(in);
        }

        @Override
        public RecodingResultList[] newArray(int size) {
            return new RecodingResultList[size];
        }
    };

    public static RecodingResultList create(boolean isEvent, ArrayList<RecodingResult> results) {
        return new RecodingResultList(isEvent, results);
    }
}
