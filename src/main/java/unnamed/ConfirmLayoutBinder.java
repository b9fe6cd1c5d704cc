/*
 * Listener that forwards each change of a Boolean observable to
 * ConfirmVideoViewModel.applyVisibility, together with the RelativeLayout captured at creation.
 * ConfirmVideoViewModel registers it on saveDialogVisible with the confirm root layout.
 */
package unnamed;

import android.widget.RelativeLayout;

final class ConfirmLayoutBinder implements Callbacks.Listener {
    private final ConfirmVideoViewModel owner;
    private final RelativeLayout layout;

    private ConfirmLayoutBinder(ConfirmVideoViewModel owner, RelativeLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    public static Callbacks.Listener create(ConfirmVideoViewModel owner, RelativeLayout layout) {
        return new ConfirmLayoutBinder(owner, layout);
    }

    @Override
    public void onChanged(Object args) {
        owner.applyVisibility(layout, (Boolean) args);
    }
}
