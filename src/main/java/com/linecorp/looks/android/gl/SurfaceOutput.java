/*
 * Wraps an Android Surface or SurfaceTexture as an EglOutput target and exposes its EglCore
 * through GlSurface. The constructor casts eglCore to EglCoreImpl, so any other EglCore type
 * throws ClassCastException. A non-null SurfaceTexture is used for creation in place of the
 * Surface, yet both references are kept, and release destroys the EGL surface before releasing
 * each kept object only when ownsSurface is true.
 */
package com.linecorp.looks.android.gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceOutput extends EglOutput implements GlSurface {

  private Surface surface;
  private SurfaceTexture surfaceTexture;
  private boolean ownsSurface;

  public SurfaceOutput(EglCore eglCore, Surface surface, SurfaceTexture surfaceTexture,
      SurfaceHolder surfaceHolder, boolean ownsSurface) {
    super((EglCoreImpl) eglCore);
    if (surfaceTexture != null) {
      createFromSurfaceTexture(surfaceTexture, surfaceHolder, null);
    } else {
      createFromSurface(surface, surfaceHolder, null);
    }
    this.surface = surface;
    this.surfaceTexture = surfaceTexture;
    this.ownsSurface = ownsSurface;
  }

  @Override
  public void release() {
    destroySurface();

    if (surface != null) {
      if (ownsSurface) {
        surface.release();
      }
      surface = null;
    }

    if (surfaceTexture != null) {
      if (ownsSurface) {
        surfaceTexture.release();
      }
      surfaceTexture = null;
    }
  }

  @Override
  public EglCore getContext() {
    return super.getEglCore();
  }
}
