/*
 * Listener adapter on the panel's userSeeking value. It casts each change to Boolean and forwards
 * it to onUserSeekingChanged, which persists the intensity when seeking ends.
 */
package unnamed;

final class SeekEndCallback implements Callbacks.Listener {
	private final PartMakeupPanel panel;
	private SeekEndCallback(PartMakeupPanel panel) {
		this.panel = panel;
	}
	public static Callbacks.Listener create(PartMakeupPanel panel) {
		return new SeekEndCallback(panel);
	}

	@Override public void onChanged(Object value) {
		panel.onUserSeekingChanged((Boolean) value);
	}
}
