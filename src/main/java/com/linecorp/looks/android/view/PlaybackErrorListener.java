/*
 * MediaPlayer error listener that forwards to VideoPreviewView.onPlaybackError, which clears
 * isPlaying and returns false. MediaPlayer treats false as an unhandled error and then also calls
 * the completion listener.
 */
package com.linecorp.looks.android.view;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoPreviewView view;

    private PlaybackErrorListener(VideoPreviewView view) {
        this.view = view;
    }

    public static MediaPlayer.OnErrorListener create(VideoPreviewView view) {
        return new PlaybackErrorListener(view);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return view.onPlaybackError(mp, what, extra);
    }
}
