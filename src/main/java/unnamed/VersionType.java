/*
 * Names the version a target checks. parse is case-sensitive and maps unknown or null input to
 * undefined.
 */
package unnamed;

public enum VersionType {
	platformVer,
	appVer,
	undefined;
	
	public static VersionType parse(String value){
		VersionType noticeType = null;
		try {
			noticeType = VersionType.valueOf(value);
		} catch (Exception e) {
			noticeType = undefined;
		}
		return noticeType;
	}
}
