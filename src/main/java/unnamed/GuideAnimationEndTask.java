/*
 * Runnable that keeps the arguments captured by LookTextGuide.showGuide and passes them to
 * fadeOutGuide when it runs. The token is the animationToken value at show time. fadeOutGuide
 * compares it with the current value, so a task that outlives a newer show or clear only marks the
 * guide hidden and does not fade anything.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.linecorp.looks.android.model.LookInfo;

final class GuideAnimationEndTask implements Runnable {
	private final LookTextGuide guide;
	private final int token;
	private final LookInfo lookInfo;
	private final TextView eventText;
	private final AlphaAnimation fadeOut;
	private GuideAnimationEndTask(LookTextGuide guide, int token, LookInfo lookInfo, TextView eventText, AlphaAnimation fadeOut) {
		this.guide = guide;
		this.token = token;
		this.lookInfo = lookInfo;
		this.eventText = eventText;
		this.fadeOut = fadeOut;
	}
	public static Runnable create(LookTextGuide guide, int token, LookInfo lookInfo, TextView eventText, AlphaAnimation fadeOut) {
		return new GuideAnimationEndTask(guide, token, lookInfo, eventText, fadeOut);
	}
	@Override public void run() {
		guide.fadeOutGuide(token, lookInfo, eventText, fadeOut);
	}
}
