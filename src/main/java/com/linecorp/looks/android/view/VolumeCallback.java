/*
 * VideoPreviewView.setMuted hands this callback to its player holder. The callback casts its
 * argument to MediaPlayer and applies the view's current mute setting through applyVolume.
 */
package com.linecorp.looks.android.view;

import android.media.MediaPlayer;

import unnamed.ValueCallback2;

final class VolumeCallback implements ValueCallback2 {

    private final VideoPreviewView view;

    private VolumeCallback(VideoPreviewView view) {
        this.view = view;
    }

    public static ValueCallback2 create(VideoPreviewView view) {
        return new VolumeCallback(view);
    }

    @Override
    public void call(Object arg) {
        view.applyVolume((MediaPlayer)arg);
    }
}
