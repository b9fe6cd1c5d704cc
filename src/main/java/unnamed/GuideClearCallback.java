/*
 * Listener adapter bound to LookTextGuide.clearSignal. Each signal's value is cast to Void, so it
 * can only be null, and makes clearGuide hide the guide root and the given title text.
 */
package unnamed;

import android.widget.TextView;

final class GuideClearCallback implements Callbacks.Listener {
	private final LookTextGuide guide;
	private final TextView titleText;
	private GuideClearCallback(LookTextGuide guide, TextView titleText) {
		this.guide = guide;
		this.titleText = titleText;
	}
	public static Callbacks.Listener create(LookTextGuide guide, TextView titleText) {
		return new GuideClearCallback(guide, titleText);
	}
	@Override public void onChanged(Object value) {
		guide.clearGuide(titleText, (Void) value);
	}
}
