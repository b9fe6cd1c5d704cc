/*
 * Binds one Android surface to a RenderOutput as its render target and undoes that binding on
 * release. A non-null SurfaceTexture takes precedence and goes to attachSurfaceTexture, with the
 * Surface argument neither used nor stored; otherwise the Surface goes to attachSurface. The
 * ownsSurface flag decides whether release also releases the Android object or only drops the
 * reference.
 */
package com.linecorp.looks.android.gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import unnamed.VoidCallback;

public class OwnedSurfaceOutput extends RenderOutput implements GlSurface {

  private Surface surface;
  private SurfaceTexture surfaceTexture;
  private boolean ownsSurface;

  public OwnedSurfaceOutput(EglCore eglCore, Surface surface, SurfaceTexture surfaceTexture,
      SurfaceHolder surfaceHolder, boolean ownsSurface, VoidCallback onRelease) {
    super(eglCore);
    if (surfaceTexture != null) {
      attachSurfaceTexture(surfaceTexture, surfaceHolder, onRelease);
      this.surfaceTexture = surfaceTexture;
    } else {
      attachSurface(surface, surfaceHolder, onRelease);
      this.surface = surface;
    }
    this.ownsSurface = ownsSurface;
  }

  @Override
  public void release() {
    releaseSurface();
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
}
