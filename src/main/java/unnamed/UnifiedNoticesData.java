package unnamed;

/**
 * Notices/AppInfo/NewCount 세 API의 결과와 API별 error 정보를 담는다.
 */
public class UnifiedNoticesData {
	public NoticeMessageList notifications;  // notification json data
	public NoticeList newCount; // newcount json data (NoticeList 구조를 재활용 합니다)
	public AppInfoData appInfo; // appinfo json data
	public ErrorResponse notificationError; // notification 호출 error 시 error data
	public ErrorResponse appInfoError; // appinfo 호출 error 시 error data
	public ErrorResponse newCountError; // newcount 호출 error 시 error data

	@Override
	public String toString() {
		return "UnifiedNoticesData [notifications=" + notifications + ", notificationError=" + notificationError + ", appInfo=" + appInfo + ", appInfoError=" + appInfoError
				+ ", newCount=" + newCount + ", newCountError=" + newCountError + "]";
	}
}
