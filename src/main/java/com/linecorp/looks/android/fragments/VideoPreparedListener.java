/*
 * Shared stateless listener that starts a MediaPlayer as soon as its asynchronous preparation
 * completes, so callers of prepareAsync need no further step.
 */
package com.linecorp.looks.android.fragments;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

  private static final VideoPreparedListener INSTANCE = new VideoPreparedListener();

  private VideoPreparedListener() {
  }

  public static MediaPlayer.OnPreparedListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onPrepared(final MediaPlayer mp) {
    if (mp != null) {
      mp.start();
    }
  }
}
