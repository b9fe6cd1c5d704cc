/*
 * Immutable record of a titled start and end span and its look ids.
 */
package com.linecorp.looks.android.data;

import java.util.List;

public class LookTimeRange {
    public final long start;
    public final long end;
    public final String title;
    public final List<Integer> lookIds;

    /**
     * The title comes first here, unlike the field order.
     */
    public LookTimeRange(String title, long start, long end, List<Integer> lookIds) {
        this.title = title;
        this.start = start;
        this.end = end;
        this.lookIds = lookIds;
    }
}
