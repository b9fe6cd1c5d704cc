/*
 * MediaPlayer completion listener that hands the finished player to
 * VideoPreviewView.onPlaybackCompleted. That method clears isPlaying and posts a
 * PlayerRestartTask, so the preview plays in a loop.
 */
package com.linecorp.looks.android.view;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoPreviewView view;

    private PlaybackCompletionListener(VideoPreviewView view) {
        this.view = view;
    }

    public static MediaPlayer.OnCompletionListener create(VideoPreviewView view) {
        return new PlaybackCompletionListener(view);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.onPlaybackCompleted(mp);
    }
}
