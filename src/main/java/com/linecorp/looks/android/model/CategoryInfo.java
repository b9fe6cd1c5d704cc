package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Category of looks. Only the title survives parceling; id, new-mark time and look ids are lost.
 */
public class CategoryInfo implements Parcelable {
    private String id = "";
    private String title;

    private long newMarkTime;

    private List<Integer> lookIdList;

    public CategoryInfo() {
    }

    public CategoryInfo(String id, String title, long newMarkTime, List<Integer> lookIdList) {
        this.id = id;
        this.title = title;
        this.newMarkTime = newMarkTime;
        this.lookIdList = lookIdList;
    }

    /**
     * A null id is replaced by an empty string, so this getter never returns null and the null
     * checks below always pass.
     */
    public String getId() {
        if(this.id == null)
            this.id = "";

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getNewMarkTime() {
        return newMarkTime;
    }

    public void setNewMarkTime(long newMarkTime) {
        this.newMarkTime = newMarkTime;
    }

    public List<Integer> getLookIdList() {
        return lookIdList;
    }

    public void setLookIdList(List<Integer> lookIdList) {
        this.lookIdList = lookIdList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the title is parceled
    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(this.title); }

    public boolean isMyCategory() {
        // Matches "my" in any letter case.
        return getId() != null && "my".equalsIgnoreCase(getId());
    }

    public boolean isTop10Category() {
        // Unlike the other checks, this prefix match is case-sensitive.
        return getId() != null && getId().startsWith("top_");
    }

    public boolean isEmptyCategory() {
        // Reads the field directly, but getId() has just turned a null id into an empty string.
        return getId() != null && id.equalsIgnoreCase("empty");
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CategoryInfo createFromParcel(Parcel in) {
            CategoryInfo categoryInfo = new CategoryInfo();
            // The id stays at its default empty string, so a read-back category is neither "my",
            // "top_" nor "empty".
            categoryInfo.setTitle(in.readString());
            return categoryInfo;
        }

        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    @Override
    public String toString() {
        return super.toString();
    }
}
