/*
 * Names the three native filter blend modes, each tied to a fixed string suffix that getSuffix
 * returns.
 */
package com.linecorp.looks.android.gl;

/**
 * Looks native filter blend mode
 */
public enum BlendMode {
    MULTIPLY("_multiply"),
    NORMAL("_normal"),
    OVERLAY("_overlay");

    private String suffix;
    BlendMode(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
