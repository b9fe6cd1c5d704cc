/*
 * Timer settings reported in analytics, where value holds the string that is sent. fromTimer maps
 * SEC2 to _2S, SEC5 to _5S and every other RefreshInterval to _OFF.
 */
package unnamed;

public enum TimerOption {
	_OFF("OFF"),
	_2S("2S"),
	_5S("5S");

	public final String value;

	TimerOption(String value) {
		this.value = value;
	}

	public static TimerOption fromTimer(RefreshInterval refreshInterval) {
		TimerOption option;
		switch (refreshInterval) {
			case SEC2:
				option = _2S;
				break;
			case SEC5:
				option = _5S;
				break;
			default:
				option = _OFF;
				break;
		}
		return option;
	}
}
