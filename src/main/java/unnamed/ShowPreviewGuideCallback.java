/*
 * Listener that forwards each notification, cast to Void, to the held presenter's
 * onShowPreviewGuide.
 */
package unnamed;

final class ShowPreviewGuideCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private ShowPreviewGuideCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new ShowPreviewGuideCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // Only null survives the Void cast, so whatever fires this listener must send null; any
        // other value throws ClassCastException.
        confirmPresenter.onShowPreviewGuide((Void)object);
    }
}
