/*
 * Listener that shows a view for true and sets it GONE for false, so the hidden view takes no
 * layout space; LookInfoController uses it for its guide text.
 */
package unnamed;

import android.view.View;

final class VisibilityBinding2 implements Callbacks.Listener {
    private final View view;

    private VisibilityBinding2(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new VisibilityBinding2(view);
    }

    @Override
    public void onChanged(Object visible) {
        view.setVisibility(((Boolean) visible).booleanValue() ? View.VISIBLE : View.GONE);
    }
}
