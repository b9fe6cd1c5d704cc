/*
 * Describes one makeup part by its code, text, off and on drawable ints, an intensity and an isDot
 * flag, and passes it between Android components as a Parcelable. Ordering follows the
 * LookInfo.Part priority of the part code, so sorting a list puts lip, lipgloss and eye parts
 * ahead of blush and foundation, and unknown codes last.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PartMakeupInfo implements Parcelable, Comparable<PartMakeupInfo> {
    private String partCode;
    private String partText;
    private int onDrawable;
    private int offDrawable;
    private float intensity;
    private final boolean isDot;

    /**
     * isDot is final, so the no-arg constructor always sets it false.
     */
    public PartMakeupInfo() {
        isDot = false;
    }

    public PartMakeupInfo(String partCode, String partText, int offDrawable, int onDrawable, float intensity) {
        this.partCode = partCode;
        this.partText = partText;
        this.offDrawable = offDrawable;
        this.onDrawable = onDrawable;
        this.intensity = intensity;
        this.isDot = false;
    }

    public PartMakeupInfo(String partCode,
                          String partText,
                          int offDrawable,
                          int onDrawable,
                          float intensity,
                          boolean isDot) {
        this.partCode = partCode;
        this.partText = partText;
        this.offDrawable = offDrawable;
        this.onDrawable = onDrawable;
        this.intensity = intensity;
        this.isDot = isDot;
    }

    /**
     * Subtracts priorities: lip (1) against blush (10) gives -9, so lip sorts first; equal codes
     * give 0, and a null other also returns 0. Priorities range from 0 to 100, so the subtraction
     * cannot overflow.
     */
    @Override
    public int compareTo(PartMakeupInfo other) {
        if (other == null)
            return 0;

        return this.priority() - other.priority();
    }

    public final boolean isDot() {
        return isDot;
    }

    /**
     * Recomputed from partCode on every call, so setPartCode changes the result, which matters if
     * the object already sits in a sorted collection.
     */
    public final int priority() {
        return LookInfo.Part.priority(partCode);
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getPartText() {
        return partText;
    }

    public void setPartText(String partText) {
        this.partText = partText;
    }

    public int getOffDrawable() {
        return offDrawable;
    }

    public void setOffDrawable(int offDrawable) {
        this.offDrawable = offDrawable;
    }

    public int getOnDrawable() {
        return onDrawable;
    }

    public void setOnDrawable(int onDrawable) {
        this.onDrawable = onDrawable;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Code, text, intensity, both drawables and isDot are parceled.
        parcel.writeString(this.partCode);
        parcel.writeString(this.partText);
        parcel.writeFloat(this.intensity);
        parcel.writeInt(this.offDrawable);
        parcel.writeInt(this.onDrawable);
        parcel.writeByte((byte) (this.isDot ? 1 : 0));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PartMakeupInfo createFromParcel(Parcel in) {
            // Reads follow the write order, which differs from the constructor's parameter order:
            // intensity is read third but passed fifth, and offDrawable comes before onDrawable.
            String partCode = in.readString();
            String partText = in.readString();
            float intensity = in.readFloat();
            int offDrawable = in.readInt();
            int onDrawable = in.readInt();
            boolean isDot = in.readByte() != 0;
            // Uses the six-argument constructor so the final isDot can take the parceled value.
            return new PartMakeupInfo(partCode, partText, offDrawable, onDrawable, intensity, isDot);
        }

        public PartMakeupInfo[] newArray(int size) {
            return new PartMakeupInfo[size];
        }
    };


}
