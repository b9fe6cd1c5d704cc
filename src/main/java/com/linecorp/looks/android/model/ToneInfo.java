/*
 * Holds one tone filter's data. The id, thumbnail resource, group name, display name and asset
 * path are fixed at construction; intensity is the one value that setIntensity can change
 * afterwards.
 */
package com.linecorp.looks.android.model;

/**
 * One tone filter: id, thumbnail, group and display names, lookup table asset and intensity.
 */
public class ToneInfo {
    private final String id;
    private final int iconRes;
    private final String groupName;
    private final String name;
    private final String path;
    /**
     * This is the only mutable field. The constructor gives its starting value, and no range is
     * checked here or in the setter.
     */
    private float intensity;

    public ToneInfo(String id, int iconRes, String groupName, String name, String path, float intensity) {
        this.id = id;
        this.iconRes = iconRes;
        this.groupName = groupName;
        this.name = name;
        this.path = path;
        this.intensity = intensity;
    }

    public String getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
