package com.linecorp.looks.android.gl;

import unnamed.Rotation;

/**
 * Texture coordinates for the full-screen quad (bottom-left, bottom-right, top-left, top-right),
 * for a texture whose first row is the image's top row, turned by a rotation and flipped.
 */
public class TexCoords {
    /**
     * An (s, t) pair per vertex, in quad order. The bottom vertices get t = 1 because the first
     * texture row is the image's top.
     */
    public static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    /**
     * A new array each call; flipHorizontal mirrors s, flipVertical mirrors t.
     */
    public static float[] getRotatedCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] base;
        // Any degree value other than 90, 180 or 270 gets the unrotated coordinates.
        switch (rotation.degrees) {
            case 90:
                base = ROTATED_90;
                break;
            case 180:
                base = ROTATED_180;
                break;
            case 270:
                base = ROTATED_270;
                break;
            default:
                base = TEXTURE_COORDS;
                break;
        }
        // Cloned so flips never write into the shared static arrays. Example: a horizontal flip of
        // TEXTURE_COORDS gives {1,1,0,1,1,0,0,0}.
        float[] coords = base.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }

    public static float[] forRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return getRotatedCoords(rotation, flipHorizontal, flipVertical);
    }
}
