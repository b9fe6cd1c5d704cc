/*
 * A listener that carries the four views found by PanelVisibilityController.bindViews. On each
 * change of the Boolean flag it passes them, with the new value, back to the controller's
 * applyVisibility, so the controller itself holds no view fields.
 */
package unnamed;

final class PanelVisibilityCallback implements Callbacks.Listener {
    private final PanelVisibilityController owner;
    private final android.view.View panel;
    private final android.view.View bottomLayout;
    private final android.view.View videoLayout;
    private final android.view.View shootLayout;
    
    private PanelVisibilityCallback(PanelVisibilityController owner, android.view.View panel, android.view.View bottomLayout, android.view.View videoLayout, android.view.View shootLayout) {
        this.owner = owner;
        this.panel = panel;
        this.bottomLayout = bottomLayout;
        this.videoLayout = videoLayout;
        this.shootLayout = shootLayout;
    }
    
    public static Callbacks.Listener create(PanelVisibilityController owner, android.view.View panel, android.view.View bottomLayout, android.view.View videoLayout, android.view.View shootLayout) {
        return new PanelVisibilityCallback(owner, panel, bottomLayout, videoLayout, shootLayout);
    }

    @Override
    public void onChanged(Object value) {
        this.owner.applyVisibility(this.panel, this.bottomLayout, this.videoLayout, this.shootLayout, (Boolean) value);
    }
}
