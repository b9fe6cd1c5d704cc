/*
 * Listener adapter bound to LookTextGuide.guideInfo. It holds the guide's views and the fade-out
 * animation, all created once in bindViews, and passes them with each emitted value, cast to
 * LookInfo, to showGuide. detailText is passed as showGuide's note text.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.model.LookInfo;

final class GuideInfoCallback implements Callbacks.Listener {
	private final LookTextGuide guide;
	private final TextView titleText;
	private final TextView eventText;
	private final ImageView brandImage;
	private final TextView detailText;
	/**
	 * The same AlphaAnimation instance serves every show; fadeOutGuide replaces its listener each
	 * time it starts it.
	 */
	private final AlphaAnimation fadeOut;
	private GuideInfoCallback(LookTextGuide guide, TextView titleText, TextView eventText, ImageView brandImage, TextView detailText, AlphaAnimation fadeOut) {
		this.guide = guide;
		this.titleText = titleText;
		this.eventText = eventText;
		this.brandImage = brandImage;
		this.detailText = detailText;
		this.fadeOut = fadeOut;
	}
	public static Callbacks.Listener create(LookTextGuide guide, TextView titleText, TextView eventText, ImageView brandImage, TextView detailText, AlphaAnimation fadeOut) {
		return new GuideInfoCallback(guide, titleText, eventText, brandImage, detailText, fadeOut);
	}

	@Override public void onChanged(Object value) {
		guide.showGuide(titleText, eventText, brandImage, detailText, fadeOut, (LookInfo) value);
	}
}
