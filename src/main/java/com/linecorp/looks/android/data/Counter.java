/*
 * Immutable holder for a single int count.
 */
package com.linecorp.looks.android.data;

public class Counter {
    public final int count;

    public Counter(int count) {
        this.count = count;
    }
}
