/*
 * Lists notice lifecycle states. parse upper-cases its input with the default locale, and unknown
 * or null input becomes UNDEFINED.
 */
package unnamed;

import java.util.Locale;

public enum NoticeStatus {
	OPENED,
	CLOSED,
	SCHEDULED,
	NONE,
	PREOPEN,
	UNDEFINED;
	
	public static NoticeStatus parse(String value){
		NoticeStatus status = null;
		try {
			status = NoticeStatus.valueOf(value.toUpperCase(Locale.getDefault()));
		} catch (Exception e) {
			status = UNDEFINED;
		}
		return status;
	}
}
