package com.linecorp.looks.android.view;

import android.media.MediaPlayer;

import unnamed.ValueCallback2;

/**
 * Raw ValueCallback2; the argument must be a MediaPlayer or the cast throws.
 */
final class VolumeCallback implements ValueCallback2 {

    private final VideoPreviewView view;

    private VolumeCallback(VideoPreviewView view1) {
        view = view1;
    }

    public static ValueCallback2 create(VideoPreviewView view2) {
        return new VolumeCallback(view2);
    }

    @Override
    public void call(Object arg) {
        view.applyVolume((MediaPlayer)arg);
    }
}
