/*
 * Listener that shows the target view for true and makes it INVISIBLE for false, so the view keeps
 * its layout space. bindView uses it for the filter list.
 */
package unnamed;

import android.view.View;

final class VisibilityCallback implements Callbacks.Listener {
    private final View visibilityTarget;

    private VisibilityCallback(View visibilityTarget) {
        this.visibilityTarget = visibilityTarget;
    }

    public static Callbacks.Listener create(View visibilityTarget) {
        return new VisibilityCallback(visibilityTarget);
    }

    @Override
    public void onChanged(Object val) {
        visibilityTarget.setVisibility(((Boolean) val) ? View.VISIBLE : View.INVISIBLE);
    }
}
