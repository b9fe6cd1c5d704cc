/*
 * Runnable posted after playback completes. It calls VideoPreviewView.startPlayback, which
 * releases the old player and builds a new one so the clip loops.
 */
package com.linecorp.looks.android.view;

final class PlayerRestartTask implements Runnable {

    private final VideoPreviewView view;

    private PlayerRestartTask(VideoPreviewView view) {
        this.view = view;
    }

    public static Runnable create(VideoPreviewView view) {
        return new PlayerRestartTask(view);
    }

    @Override
    public void run() {
        view.startPlayback();
    }
}
