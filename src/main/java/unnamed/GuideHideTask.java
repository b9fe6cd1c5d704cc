/*
 * Runnable held once per LookTextGuide as hideTask; running it sets the guide's visibility flag
 * back to false.
 */
package unnamed;

final class GuideHideTask implements Runnable {
	private final LookTextGuide guide;
	private GuideHideTask(LookTextGuide guide) {
		this.guide = guide;
	}
	public static Runnable create(LookTextGuide guide) {
		return new GuideHideTask(guide);
	}

	@Override public void run() {
		guide.markGuideHidden();
	}
}
