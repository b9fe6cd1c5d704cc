/*
 * Immutable pairing of a path with an active flag.
 */
package com.linecorp.looks.android.data;

public class ToggledPath {
    public final String path;
    public final boolean active;

    /**
     * Takes active before path.
     */
    public ToggledPath(boolean active, String path) {
        this.active = active;
        this.path = path;
    }
}
