/*
 * Decides which notices may be displayed now and records when they were shown. filterNotices
 * applies an optional NoticeFilter and then isAvailableToShow, which runs its checks in order and
 * stops at the first failure: open status, the server-corrected time window, the repeat interval
 * against the stored show time, version targets, and startup-only mode. isValidNotice applies
 * fewer checks: status, close time, and version targets with checkingShow false. updateShownState
 * writes or deletes the per-notice record that the interval check reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.NotificationMode;

public class NoticeUtil {
	
	/**
	 * One hour in milliseconds; it is multiplied by a notice's interval, so that interval counts
	 * hours.
	 */
	public static long HOUR_MILLIS = 60 * 60 * 1000;
	private static LanLogger log = new LanLogger("LAN-NotificationUtil");

	/**
	 * 필터와 노출 가능 여부 검사를 통과한 공지만 반환한다.
	 */
	public static List<Notice> filterNotices(List<Notice> noticeList, NoticeFilter filter) {
		List<Notice> finalList = new ArrayList<Notice>();
		if (noticeList != null && noticeList.size() > 0) {
			for (Notice notice : noticeList) {
				// 필터가 등록되어 있는 경우 
				if (filter != null) {
					if (!filter.accept(notice)) {
						continue;
					}
				}
				if (!isAvailableToShow(notice)) {
					continue;
				}
				log.debug("filterNoticeList add" + describeNotice(notice));
				finalList.add(notice);
			}
		}
		return finalList;
	}
	
	public static boolean isValidNotice(Notice notice) {
		boolean valid = false;
		if (notice == null) {
			log.debug("isValidNotification notice is filtered by null.");
		} else if (!isOpened(notice.getStatus())) {
			log.debug("isValidNotification filtered by status." + describeNotice(notice) + " status:" + notice.getStatus());
		} else if (!isWithinDateRange(notice.getOpenTime(), notice.getCloseTime(),	TimeCheckMode.UNDER_CLOSE)) {
			log.debug("isValidNotification filtered by close timestamp." + describeNotice(notice)
					+ " open:" + notice.getOpenTime() + " close:" + notice.getCloseTime());
		} else if (!matchesTargets(notice, false /*notshowing*/)) {
			log.debug("isValidNotification filtered by version.:" + describeNotice(notice));
		} else {
			valid = true;
		}
		return valid;
	}

	public static boolean isAvailableToShow(Notice notice) {
		boolean available = false;
		if (notice == null) {
			log.debug("isAvailableShowing :  notice is filtered by null.");
		} else if (!isOpened(notice.getStatus())) {
			log.debug("isAvailableShowing filtered by opened status:" + describeNotice(notice));
		}
		else if (!isWithinDateRange(notice.getOpenTime(), notice.getCloseTime(), TimeCheckMode.BETWEEN_OPEN_CLOSE)) {
			log.debug("isAvailableShowing filtered by date." + describeNotice(notice));
		} else if (!isIntervalPassed(notice.getId(), notice.isRepeat(), notice.getInterval())) {
			log.debug("isAvailableShowing filtered by Interval." + describeNotice(notice));
		} else if (!matchesTargets(notice, true)) {
			log.debug("isAvailableShowing filtered by version." + describeNotice(notice));
		} else if (!notice.isImmediately() && !checkStartupOnly(notice.isStartupOnly())) {
			log.debug("isAvailableShowing filtered by startup only." + describeNotice(notice));
		} else {
			available = true;
		}
		return available;
	}

	/**
	 * Non-repeating notices always pass. For repeating ones, a missing record fails and a zero
	 * read timestamp passes. Otherwise, for example, a notice shown at time T with interval 2
	 * stays hidden until T plus 7,200,000 ms.
	 */
	private static boolean isIntervalPassed(long notificationId,	boolean intervalCheck, long interval) {
		if (!intervalCheck) {
			return true;
		}
		NoticeDbHelper.NoticeRecord record = new NoticeDbHelper(LineNoticeConfig.getContext()).findPrefById(notificationId);
		if (record != null) {
			long shownTime = record.readTimestamp;
			if (shownTime == 0) {
				return true;
			}
			long intervalMillis = HOUR_MILLIS * interval;
			if (System.currentTimeMillis() < shownTime + intervalMillis) {
				return false;
			}
		} else {
			log.debug("isValidInterval : not exist DB!, notification id -> " + notificationId);
			return false;
		}
		return true;
	}

	/**
	 * In user-case mode only startup-only notices pass; otherwise only notices that are not
	 * startup-only pass.
	 */
	private static boolean checkStartupOnly(boolean isStartupOnly) {
		boolean result = true;
		boolean isUserCase = NotificationMode.isUserCase();
		if (isUserCase) {	// on UserCase
			result = isStartupOnly;
		} else {			// on Notification Only Table
			result = !isStartupOnly;
		}
		return result;
	}

	public static boolean isOpened(NoticeStatus status) {
		return status == NoticeStatus.OPENED;
	}

	private static String describeNotice(Notice notice) {
		StringBuilder sb = new StringBuilder();
		sb.append(" id:").append(notice.getId());
		sb.append(" type:").append(notice.getType());
		sb.append(" title:").append(notice.getTitle());
		return sb.toString();
	}

	public static enum TimeCheckMode {
		UNDER_CLOSE, BETWEEN_OPEN_CLOSE
	}
	
	public static boolean isWithinDateRange(long openTime, long closeTime, TimeCheckMode mode) {
		boolean result = false;
		
		// 서버 시간과 로컬 시간의 차이만큼 현재 로컬 시간을 보정한다
		long diffServerTime = NoticeManager2.getServerTimestamp() - NoticeManager2.getLocalTimestamp();
		long cts = diffServerTime + System.currentTimeMillis();
		// A notice past its close time fails in both modes, and only BETWEEN_OPEN_CLOSE also
		// rejects a notice before its open time.
		if (cts > closeTime) {	// Notice Close
			log.debug("filtered by close timestamp!!");
		} else if (mode == TimeCheckMode.BETWEEN_OPEN_CLOSE && cts < openTime) { // Notice Pre-open
			// 현재 시간이 open 시간보다 작으면 통과 안시킨다
		} else {
			result = true;
		}
		return result;
	}

	public static void updateShownState(long id, boolean show) {
		NoticeDbHelper db = new NoticeDbHelper(LineNoticeConfig.getContext());
		if (show) {
			// Showing stores the current local time as the read timestamp used by
			// isIntervalPassed. Hiding deletes the record, and a repeating notice then fails that
			// check until a record exists again.
			db.upsertPref(id,	null, System.currentTimeMillis());
		} else {
			db.deleteByNotificationId(id);
			log.debug("delete db data. noticeId -> " + id);					
		}
	}
	
	public static boolean matchesTargets(Notice notice, boolean checkingShow) {
		List<NoticeTarget> targets = notice.getTargets();
		// Every target must match, while a null list or a null entry passes.
		if (targets != null) {
			for (NoticeTarget t : targets) {
				if (!matchesVersion(t, checkingShow)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean isWhiteListed(Notice n) {
		if (n.getType() == NoticeType.maintenance) {
			// Only maintenance notices can be white-listed, through a stored boolean preference
			// that defaults to false.
			return PrefsUtil.getBoolean("white_list", false);
		} else {
		    return false;	
		}
	}
	
	public static boolean matchesVersion(NoticeTarget t,	boolean checkingShow) {
		if (t == null) {
			return true;
		}
		
		String envVersion = (t.getVersionType() == VersionType.appVer) ? NoticeEnvironment.getAppVersion() : NoticeEnvironment.getPlatformVersion();
		String tgtversion = t.getValue();
		// The branches below read a positive result as the environment version being newer than
		// the target, and a negative one as older.
		int result = VersionFormatter.compare(envVersion, tgtversion, 3);
		if (t.getCondition().equalsIgnoreCase("le")) { // 같거나 작은경우만 노출
			if (result > 0) {
				log.debug("filtered by " + t.getVersionType() + " version! " + envVersion+ " le " + tgtversion);
				return false;
			}
		} else if (t.getCondition().equalsIgnoreCase("eq")) { // 같은 경우만 노출
			// With checkingShow false, eq also accepts an older environment. For example, app 1.0
			// against eq 1.2 passes isValidNotice but fails isAvailableToShow.
			if (!checkingShow) {
				// 노출 체크가 아니면 단말 버전이 더 낮은 경우도 통과시킨다
				if (result < 0) {
					return true;
				}
			}
			if (result != 0) {
				log.debug("filtered by " + t.getVersionType() + " version! " + envVersion + " eq " + tgtversion);
				return false;
			}
		} else if (t.getCondition().equalsIgnoreCase("ge")) { // 같거나 큰경우만 노출
			// ge 조건은 노출 체크일 때만 버전을 비교하고, 그 외에는 통과시킨다
			if (checkingShow) {
				if (result < 0) {
					log.debug("filtered by " + t.getVersionType() + " version! " + envVersion+ " ge " + tgtversion);
					return false;
				}
			} else {
				return true;
			}
		}
		// Any other condition string passes.
		return true;
	}
	/**
	 * 즉시 보여주기인 공지와 maintenance, forceupdate 공지만 통과
	 */
	public static class ImmediatelyFilter implements NoticeFilter {
		@Override
		public boolean accept(Notice notice) {
			boolean result = true;
			NoticeType type = notice.getType();
			if (notice.isImmediately()
					|| type == NoticeType.maintenance
					|| type == NoticeType.forceupdate) {
				// 초기값 true를 유지한다
			} else {
				log.debug("filtered by ImmediatelyFilter. id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle());
				result = false;
			}
			return result;
		}
	}
	
	public static class ShowingOptionFilter implements NoticeFilter {
        public List<NoticeType> showingOptions = null;
        
		public ShowingOptionFilter(List<NoticeType> aShowingOptions) {
			super();
			showingOptions = aShowingOptions;
		}

		@Override
		public boolean accept(Notice notice) {
			boolean result = true;
			// A null options list accepts every notice; otherwise only listed types pass, so an
			// empty list rejects all notices.
			if (showingOptions != null) {  
				NoticeType type = notice.getType();
                if (!showingOptions.contains(type)) {
                	log.debug("filtered by ShowingOptionFilter. id:" + notice.getId() + " type:" + notice.getType() 
                			+ " title:" + notice.getTitle());
                	result = false;
                }
			}
			return result;
		}
	}
	
	public static interface NoticeFilter {
		public boolean accept(Notice notice);
	}
}
