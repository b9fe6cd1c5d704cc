/*
 * Lists notice kinds. parse lower-cases its input with the default locale, and null or
 * unrecognized values become undefined instead of throwing.
 */
package unnamed;

import java.util.Locale;

public enum NoticeType {
	update,				
	system,				
	forceupdate,		
	maintenance,		
	page,				
	@Deprecated banner,	
	banner2,			
	bannerlg,
	undefined;		
	
	public static NoticeType parse(String value){
		NoticeType noticeType = null;
		try {
			noticeType = NoticeType.valueOf(value.toLowerCase(Locale.getDefault()));
		} catch (Exception e) {
			noticeType = undefined;
		}
		return noticeType;
	}
}
