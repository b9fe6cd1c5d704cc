/*
 * Gathers camera facing, per-filter powers, exposure, enlarge, shape and skin-smooth powers,
 * angle, timer mode, orientation, and face and used-look counts, together with the take, look,
 * category and recording result, and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle fields in the same order. Power objects
 * travel as their int value and enums as their ordinal, and both are rebuilt on read. The static
 * create method is a plain factory over the public constructor.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.option.RecodingResultOption;

import java.util.HashMap;
import java.util.Map;

import unnamed.EnlargePower;
import unnamed.RefreshInterval;
import unnamed.Rotation;
import unnamed.ShapePower;
import unnamed.SkinSmoothPower;

public class ConfirmParam implements Parcelable {
    public final boolean                              isFront;
    /**
     * After a parcel round trip this comes back as a HashMap, whatever Map type the constructor
     * received.
     */
    public final Map<String, Float>                   filterPowers;
    public final float                                exposure;
    public final EnlargePower                         enlargePower;
    public final ShapePower                           shapePower;
    public final SkinSmoothPower                      skinSmoothPower;
    public final int                                  angle;
    public final RefreshInterval                      timerMode;
    public final TakeInfo                             takeInfo;
    public final LookInfo                             lookInfo;
    public final CategoryInfo                         categoryInfo;
    public final RecodingResultOption                 recodingResult;
    public final Rotation                             orientation;
    public final int                                  faceCount;
    public final int                                  usedLookCount;

    public ConfirmParam(
        boolean isFront,
        Map<String, Float> filterPowers,
        float exposure,
        EnlargePower enlargePower,
        ShapePower shapePower,
        SkinSmoothPower skinSmoothPower,
        int angle,
        RefreshInterval timerMode,
        TakeInfo takeInfo,
        LookInfo lookInfo,
        CategoryInfo categoryInfo,
        RecodingResultOption recodingResult,
        Rotation orientation,
        int faceCount,
        int usedLookCount) {
        this.isFront = isFront;
        this.filterPowers = filterPowers;
        this.exposure = exposure;
        this.enlargePower = enlargePower;
        this.shapePower = shapePower;
        this.skinSmoothPower = skinSmoothPower;
        this.angle = angle;
        this.timerMode = timerMode;
        this.takeInfo = takeInfo;
        this.lookInfo = lookInfo;
        this.categoryInfo = categoryInfo;
        this.recodingResult = recodingResult;
        this.orientation = orientation;
        this.faceCount = faceCount;
        this.usedLookCount = usedLookCount;
    }

    protected ConfirmParam(Parcel in) {
        // The boolean travels as one byte, 1 or 0; any non-zero byte reads as true.
        isFront = in.readByte() != 0;
        filterPowers = in.readHashMap(HashMap.class.getClassLoader());
        exposure = in.readFloat();
        // Each power is rebuilt from the int that writeToParcel took from its value field.
        enlargePower = new EnlargePower(in.readInt());
        shapePower = new ShapePower(in.readInt());
        skinSmoothPower = new SkinSmoothPower(in.readInt());
        angle = in.readInt();
        // A stored ordinal outside the enum's range, for example -1 or one equal to
        // values().length, falls back to RefreshInterval.OFF instead of throwing.
        int timerModeIdx = in.readInt();
        if(timerModeIdx >= 0 && timerModeIdx < RefreshInterval.values().length)
            timerMode = RefreshInterval.values()[timerModeIdx];
        else timerMode = RefreshInterval.OFF;
        // Nested parcelables keep only part of their state: a LookInfo is looked up again by id.
        takeInfo = in.readParcelable(TakeInfo.class.getClassLoader());
        lookInfo = in.readParcelable(LookInfo.class.getClassLoader());
        categoryInfo = in.readParcelable(CategoryInfo.class.getClassLoader());
        recodingResult = in.readParcelable(RecodingResultOption.class.getClassLoader());
        // Same range guard as the timer mode, with Rotation.PORTRAIT_0 as the fallback.
        int orientationIdx = in.readInt();
        if(orientationIdx >= 0 && orientationIdx < Rotation.values().length)
            orientation = Rotation.values()[orientationIdx];
        else orientation = Rotation.PORTRAIT_0;

        faceCount = in.readInt();
        usedLookCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(isFront ? 1 : 0));
        dest.writeMap(filterPowers);
        dest.writeFloat(exposure);
        // enlargePower, shapePower, skinSmoothPower, timerMode and orientation are dereferenced
        // here, so they must be non-null before the object is parceled.
        dest.writeInt(enlargePower.value);
        dest.writeInt(shapePower.value);
        dest.writeInt(skinSmoothPower.value);
        dest.writeInt(angle);
        dest.writeInt(timerMode.ordinal());
        // The same flags are passed on to each nested object; reading them back uses the class
        // loader of each declared type.
        dest.writeParcelable(takeInfo, flags);
        dest.writeParcelable(lookInfo, flags);
        dest.writeParcelable(categoryInfo, flags);
        dest.writeParcelable(recodingResult, flags);
        // Orientation and the two counts come last on both sides; a new field must be inserted at
        // the same position in both methods.
        dest.writeInt(orientation.ordinal());
        dest.writeInt(faceCount);
        dest.writeInt(usedLookCount);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ConfirmParam> CREATOR = new Creator<ConfirmParam>() {
        @Override
        public ConfirmParam createFromParcel(Parcel in) {
            return new ConfirmParam(in);
        }

        @Override
        public ConfirmParam[] newArray(int size) {
            return new ConfirmParam[size];
        }
    };

    @Override
    public String toString() {
        return super.toString();
    }

    public static ConfirmParam create(
            boolean isFront,
            Map<String, Float> filterPowers,
            float exposure,
            EnlargePower enlargePower,
            ShapePower shapePower,
            SkinSmoothPower skinSmoothPower,
            int angle,
            RefreshInterval timerMode,
            TakeInfo takeInfo,
            LookInfo lookInfo,
            CategoryInfo categoryInfo,
            RecodingResultOption recodingResult,
            Rotation orientation,
            int faceCount,
            int usedLookCount) {
        return new ConfirmParam(isFront, filterPowers, exposure, enlargePower, shapePower, skinSmoothPower, angle, timerMode, takeInfo, lookInfo, categoryInfo, recodingResult, orientation, faceCount, usedLookCount);
    }
}
