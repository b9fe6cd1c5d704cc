/*
 * Listener that holds a BeautyPanel and the four views that its visibility switch touches. On each
 * change it calls setPanelVisible with those views and the value cast to Boolean.
 */
package unnamed;

import android.view.View;

final class PanelVisibilityUpdater implements Callbacks.Listener {
    private final BeautyPanel panel;
    private final View beautyPanelView;
    private final View bottomLayout;
    private final View videoLayout;
    private final View shootButtonLayout;

    private PanelVisibilityUpdater(BeautyPanel panel, View beautyPanelView, View bottomLayout, View videoLayout, View shootButtonLayout) {
        this.panel = panel;
        this.beautyPanelView = beautyPanelView;
        this.bottomLayout = bottomLayout;
        this.videoLayout = videoLayout;
        this.shootButtonLayout = shootButtonLayout;
    }

    public static Callbacks.Listener create(BeautyPanel panel, View beautyPanelView, View bottomLayout, View videoLayout, View shootButtonLayout) {
        return new PanelVisibilityUpdater(panel, beautyPanelView, bottomLayout, videoLayout, shootButtonLayout);
    }

    @Override
    public void onChanged(final Object value) {
        // setPanelVisible takes the views in the order panel view, bottom, video, shoot button,
        // the same order in which the constructor receives them.
        this.panel.setPanelVisible(this.beautyPanelView, this.bottomLayout, this.videoLayout, this.shootButtonLayout, (Boolean)value);
    }
}
