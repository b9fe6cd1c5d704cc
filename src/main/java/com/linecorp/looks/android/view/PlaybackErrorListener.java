package com.linecorp.looks.android.view;

import android.media.MediaPlayer;

/**
 * Forwards errors; its return value decides whether completion also fires.
 */
final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoPreviewView view;

    private PlaybackErrorListener(VideoPreviewView view1) {
        view = view1;
    }

    public static MediaPlayer.OnErrorListener create(VideoPreviewView view2) {
        return new PlaybackErrorListener(view2);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return view.onPlaybackError(mp, what, extra);
    }
}
