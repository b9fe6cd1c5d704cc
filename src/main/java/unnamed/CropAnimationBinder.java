/*
 * Listener that relays each enterAnimation firing to ConfirmVideoViewModel.animateBottomIn, which
 * slides the crop bottom view in; the argument is cast to Void and not used.
 */
package unnamed;

final class CropAnimationBinder implements Callbacks.Listener {
    private final ConfirmVideoViewModel owner;

    private CropAnimationBinder(ConfirmVideoViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(ConfirmVideoViewModel owner) {
        return new CropAnimationBinder(owner);
    }

    @Override
    public void onChanged(Object args) {
        owner.animateBottomIn((Void) args);
    }
}
