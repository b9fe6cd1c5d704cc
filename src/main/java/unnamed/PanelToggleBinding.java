/*
 * Listener that BottomPanelController.bindViews subscribes to its visible value. It holds the
 * controller and the four panel views, and on each change forwards them with the new value to
 * applyPanelVisibility.
 */
package unnamed;

import android.view.View;

final class PanelToggleBinding implements Callbacks.Listener {
    private final BottomPanelController controller;
    private final View toneView;
    private final View layoutView;
    private final View videoLayoutView;
    private final View shootBtnLayoutView;

    private PanelToggleBinding(BottomPanelController controller, View toneView,
                               View layoutView, View videoLayoutView,
                               View shootBtnLayoutView) {
        this.controller = controller;
        this.toneView = toneView;
        this.layoutView = layoutView;
        this.videoLayoutView = videoLayoutView;
        this.shootBtnLayoutView = shootBtnLayoutView;
    }

    public static Callbacks.Listener create(BottomPanelController controller, View toneView,
                                            View layoutView, View videoLayoutView,
                                            View shootBtnLayoutView) {
        return new PanelToggleBinding(controller, toneView, layoutView, videoLayoutView,
                shootBtnLayoutView);
    }

    @Override
    public void onChanged(Object arg) {
        // The cast assumes a Boolean. Any other type throws ClassCastException, and null passes
        // the cast but throws NullPointerException when applyPanelVisibility tests it.
        controller.applyPanelVisibility(toneView, layoutView, videoLayoutView, shootBtnLayoutView,
                (Boolean) arg);
    }
}
