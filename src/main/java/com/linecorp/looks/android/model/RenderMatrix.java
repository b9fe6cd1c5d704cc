/*
 * Holds an eight-float array and two Matrix objects, each created fresh for every instance.
 */
package com.linecorp.looks.android.model;

import android.graphics.Matrix;

public class RenderMatrix {
    public float[] textureSrc = new float[8];
    public Matrix textureMatrix = new Matrix();
    public Matrix vertexMatrix = new Matrix();
}
