/*
 * Holds a list of image entries plus two separate entries, first and second.
 */
package com.linecorp.looks.android.data;

import java.util.ArrayList;

public class ItemSet {
    /**
     * The reference is final, but the list's contents can still change.
     */
    public final ArrayList<ImageEntry> items;
    public final ImageEntry first;
    public final ImageEntry second;

    public ItemSet(ArrayList<ImageEntry> items, ImageEntry first, ImageEntry second) {
        this.items = items;
        this.first = first;
        this.second = second;
    }
}
