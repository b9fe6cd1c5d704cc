/*
 * Holds three ConfiguredSource slots of RectF, all filled from one RectFactory.
 */
package com.linecorp.looks.android.data;

import android.graphics.RectF;

import unnamed.ArrayUtils;
import unnamed.ConfiguredSource;

public class RectBuffers {

  public final ConfiguredSource<RectF>[] rectBuffers;
  /**
   * Not set by the constructor, so it starts at 0.
   */
  public int index;

  public RectBuffers(ConfiguredSource.CameraSettings builder) {
    rectBuffers = ArrayUtils.fill(new ConfiguredSource[3], RectFactory.create(builder));
  }

}
