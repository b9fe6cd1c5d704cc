package unnamed;

/**
 * Notices/AppInfo/NewCount 세 API의 결과와 API별 성공/실패 정보를 담는다.
 */
public class UnifiedNotices  {
	/**
	 * notification의 response 결과
	 */
	public boolean notificationsLoaded; // notification response가 성공했는지 여부 플래그
	public NoticeMessageList notifications; // notification json data
	public NoticeError notificationError; // notification 호출 error 시 error data
	
	/**
	 *  newCount의 response 결과
	 */
	public boolean newCountLoaded; // newcount response가 성공했는지 여부 플래그
	public NoticeList newCount; // newcount json data (NoticeList 구조를 재활용 합니다)
	public NoticeError newCountError; // newcount 호출 error 시 error data
	
	/**
	 *  appinfo의 response 결과
	 */
	public boolean appInfoLoaded; // appInfo response가 성공했는지 여부 플래그
	public AppInfoData appInfo; // appinfo json data
	public NoticeError appInfoError; // appinfo 호출 error 시 error data

	@Override
	public String toString() {
		return "UnifiedNotices [notifications=" + notifications + ", notificationError=" + notificationError + ", appInfo=" + appInfo + ", appInfoError=" + appInfoError
				+ ", newCount=" + newCount + ", newCountError=" + newCountError + "]";
	}
}
