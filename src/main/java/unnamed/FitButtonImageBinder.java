/*
 * Listener that swaps the fit/fill toggle button's image whenever the Boolean fit mode changes:
 * true shows the fit drawable and false the fill drawable. ConfirmVideoViewModel subscribes it to
 * fitModeEnabled.
 */
package unnamed;

import android.widget.ImageButton;

import com.linecorp.looks.android.R;

final class FitButtonImageBinder implements Callbacks.Listener {
    private final ImageButton button;

    private FitButtonImageBinder(ImageButton button) {
        this.button = button;
    }

    public static Callbacks.Listener create(ImageButton button) {
        return new FitButtonImageBinder(button);
    }

    @Override
    public void onChanged(Object args) {
        int drawable = ((Boolean) args).booleanValue()
                ? R.drawable.confirm_share_insta_fit
                : R.drawable.confirm_share_insta_fill;
        button.setImageResource(drawable);
    }
}
