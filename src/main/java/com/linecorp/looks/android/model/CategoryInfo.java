/*
 * Describes one category of looks by id, title, a new-mark timestamp and the integer ids of its
 * looks, and classifies it by id as the "my", top-10 or empty category. Each id check goes through
 * getId, which turns a null id into an empty string, so none of them sees null.
 */
package com.linecorp.looks.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Category of looks. Id, title, new-mark time and look ids all survive parceling.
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
     * Both the constructor and setId may store null; this getter replaces it with "" in the field
     * itself, so later direct reads of id, as in isEmptyCategory, also see a non-null value.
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

    /**
     * Keeps the caller's list by reference, so later changes to that list show through
     * getLookIdList.
     */
    public void setLookIdList(List<Integer> lookIdList) {
        this.lookIdList = lookIdList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Id, title, new-mark time and look ids are parceled
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.newMarkTime);
        dest.writeList(this.lookIdList);
    }

    public boolean isMyCategory() {
        return getId() != null && "my".equalsIgnoreCase(getId());
    }

    /**
     * Case-sensitive prefix test: "top_week" matches and "Top_week" does not, unlike the
     * case-insensitive checks for "my" and "empty".
     */
    public boolean isTop10Category() {
        return getId() != null && getId().startsWith("top_");
    }

    public boolean isEmptyCategory() {
        return getId() != null && id.equalsIgnoreCase("empty");
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CategoryInfo createFromParcel(Parcel in) {
            CategoryInfo categoryInfo = new CategoryInfo();
            // Fields are read back in the order writeToParcel wrote them.
            categoryInfo.setId(in.readString());
            categoryInfo.setTitle(in.readString());
            categoryInfo.setNewMarkTime(in.readLong());
            // readArrayList rebuilds the look ids as an ArrayList, whatever List type was written.
            categoryInfo.setLookIdList(in.readArrayList(Integer.class.getClassLoader()));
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
