package com.linecorp.looks.android.view;

/**
 * Deferred re-run of updateTransform while the transform helper still needs refreshing.
 */
final class TransformUpdateTask implements Runnable {

    private final VideoPreviewView view;

    private TransformUpdateTask(VideoPreviewView view1) {
        view = view1;
    }

    public static Runnable create(VideoPreviewView view2) {
        return new TransformUpdateTask(view2);
    }

    @Override
    public void run() {
        view.updateTransform();
    }
}
