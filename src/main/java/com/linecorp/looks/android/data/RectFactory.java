/*
 * Factory that, on each call, wraps a fresh RectF with the camera settings given at creation.
 */
package com.linecorp.looks.android.data;

import android.graphics.RectF;

import unnamed.ConfiguredSource;
import unnamed.ResultCallable;

final class RectFactory implements ResultCallable {
  private final ConfiguredSource.CameraSettings builder;

  private RectFactory(ConfiguredSource.CameraSettings builder) {
    this.builder = builder;
  }

  public static ResultCallable create(ConfiguredSource.CameraSettings builder) {
    return new RectFactory(builder);
  }

  @Override
  public Object call() {
    // Each call allocates a new RectF, so separate calls never share a rectangle.
    return builder.wrap(new RectF());
  }
}
