package com.linecorp.looks.android.view;

/**
 * Posted after completion so a new player is built outside the callback.
 */
final class PlayerRestartTask implements Runnable {

    private final VideoPreviewView view;

    private PlayerRestartTask(VideoPreviewView view1) {
        view = view1;
    }

    public static Runnable create(VideoPreviewView view2) {
        return new PlayerRestartTask(view2);
    }

    @Override
    public void run() {
        view.startPlayback();
    }
}
