/*
 * Listener that forwards each Boolean change, together with a label, a content view and a
 * RelativeLayout captured at creation, to CountdownController.applyVisibility.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PanelVisibilityBinding implements Callbacks.Listener {
    private final CountdownController presenter;
    private final TextView label;
    private final View contentView;
    private final RelativeLayout layout;

    private PanelVisibilityBinding(CountdownController presenter, TextView label,
                                   View contentView, RelativeLayout layout) {
        this.presenter = presenter;
        this.label = label;
        this.contentView = contentView;
        this.layout = layout;
    }

    public static Callbacks.Listener create(CountdownController presenter, TextView label,
                                            View contentView, RelativeLayout layout) {
        return new PanelVisibilityBinding(presenter, label, contentView, layout);
    }

    @Override
    public void onChanged(Object arg) {
        // The argument is cast to Boolean, so the observable this listens to must carry Boolean
        // values; anything else throws ClassCastException.
        presenter.applyVisibility(label, contentView, layout, (Boolean) arg);
    }
}
