/*
 * Immutable bundle of two search flags and three observable holders for titles, timestamps and
 * counts.
 */
package com.linecorp.looks.android.data;

import unnamed.ObservableValue2;

public class SearchOptions {
    public final boolean includeHidden;
    public final boolean sortDescending;
    public final ObservableValue2<String> titles;
    public final ObservableValue2<Long> timestamps;
    public final ObservableValue2<Integer> counts;

    /**
     * All five values are stored as given, with no checks for null.
     */
    public SearchOptions(boolean includeHidden, boolean sortDescending, ObservableValue2<String> titles, ObservableValue2<Long> timestamps, ObservableValue2<Integer> counts) {
        this.includeHidden = includeHidden;
        this.sortDescending = sortDescending;
        this.titles = titles;
        this.timestamps = timestamps;
        this.counts = counts;
    }
}
