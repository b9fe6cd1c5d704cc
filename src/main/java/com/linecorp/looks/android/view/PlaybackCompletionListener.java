package com.linecorp.looks.android.view;

import android.media.MediaPlayer;

/**
 * Forwards completion to the view, which loops playback.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoPreviewView view;

    private PlaybackCompletionListener(VideoPreviewView view1) {
        view = view1;
    }

    public static MediaPlayer.OnCompletionListener create(VideoPreviewView view2) {
        return new PlaybackCompletionListener(view2);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.onPlaybackCompleted(mp);
    }
}
