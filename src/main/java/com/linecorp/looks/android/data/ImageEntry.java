/*
 * Immutable record of one image: its texture source, path, and visible and locked flags.
 */
package com.linecorp.looks.android.data;

import unnamed.TextureId;

public class ImageEntry {
    public final TextureId source;
    public final String path;
    public final boolean visible;
    public final boolean locked;

    public ImageEntry(TextureId source, String path, boolean visible, boolean locked) {
        this.source = source;
        this.path = path;
        this.visible = visible;
        this.locked = locked;
    }
}
