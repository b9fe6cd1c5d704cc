/*
 * Maps each Boolean delivered to it onto the share list wrapper: true shows it, false removes it
 * from layout with GONE rather than INVISIBLE. A null value throws when unboxed.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

final class ShareListVisibilityObserver implements Callbacks.Listener {
    private final RelativeLayout shareListWrapLayout;

    private ShareListVisibilityObserver(RelativeLayout shareListWrapLayout) {
        this.shareListWrapLayout = shareListWrapLayout;
    }

    public static Callbacks.Listener create(RelativeLayout shareListWrapLayout) {
        return new ShareListVisibilityObserver(shareListWrapLayout);
    }

    @Override
    public void onChanged(Object value) {
        this.shareListWrapLayout.setVisibility(((Boolean) value).booleanValue() ? View.VISIBLE : View.GONE);
    }
}
