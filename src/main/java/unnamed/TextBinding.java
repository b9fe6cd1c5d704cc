/*
 * Listener that sets a TextView's text to each new value. The value is cast to String, so any
 * other type throws ClassCastException.
 */
package unnamed;

import android.widget.TextView;

final class TextBinding implements Callbacks.Listener {
    private final TextView textView;

    private TextBinding(TextView textView) {
        this.textView = textView;
    }

    public static Callbacks.Listener create(TextView textView) {
        return new TextBinding(textView);
    }

    @Override
    public void onChanged(Object text) {
        textView.setText((String) text);
    }
}
