/*
 * Listener that forwards each notification, cast to Void, to the held presenter's
 * onHidePreviewGuide.
 */
package unnamed;

final class HidePreviewGuideCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private HidePreviewGuideCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new HidePreviewGuideCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // Only null survives the Void cast, so whatever fires this listener must send null; any
        // other value throws ClassCastException.
        confirmPresenter.onHidePreviewGuide((Void)object);
    }
}
