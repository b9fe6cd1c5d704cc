/*
 * Listener that casts each changed value to RecodingViewModel and passes it, together with the
 * TextView captured at creation, to CameraPresenter.bindLookText.
 */
package unnamed;

import android.widget.TextView;

final class BindLookTextAction implements Callbacks.Listener {
    private final CameraPresenter owner;
    private final TextView textView;

    private BindLookTextAction(CameraPresenter owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    public static Callbacks.Listener create(CameraPresenter owner, TextView textView) {
        return new BindLookTextAction(owner, textView);
    }

    @Override
    public void onChanged(final Object value) {
        // A value of any other type fails here with ClassCastException.
        this.owner.bindLookText(this.textView, (RecodingViewModel)value);
    }
}
