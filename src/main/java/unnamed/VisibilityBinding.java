/*
 * Listener that shows or hides the held view from a Boolean value.
 */
package unnamed;

import android.view.View;

final class VisibilityBinding implements Callbacks.Listener {
    private final View view;

    private VisibilityBinding(View view) {
        this.view = view;
    }

    public static Callbacks.Listener create(View view) {
        return new VisibilityBinding(view);
    }

    @Override
    public void onChanged(Object obj) {
        // True gives VISIBLE and false gives GONE, which frees the view's layout space. Null
        // throws NullPointerException on unboxing.
        this.view.setVisibility(((Boolean) obj).booleanValue() ? View.VISIBLE : View.GONE);
    }
}
