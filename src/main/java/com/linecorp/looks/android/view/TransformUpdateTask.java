/*
 * VideoPreviewView.updateTransform posts this Runnable while MatrixRenderer reports needsRefresh.
 * Running it recomputes the transform on a later pass.
 */
package com.linecorp.looks.android.view;

final class TransformUpdateTask implements Runnable {

    private final VideoPreviewView view;

    private TransformUpdateTask(VideoPreviewView view) {
        this.view = view;
    }

    public static Runnable create(VideoPreviewView view) {
        return new TransformUpdateTask(view);
    }

    @Override
    public void run() {
        view.updateTransform();
    }
}
