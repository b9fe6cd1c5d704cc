package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NoticeClassifier {

	private List<Notice> sortedNotices;
	private List<Notice> removedNotices;

	public NoticeClassifier(List<Notice> notices) {
		sortedNotices = new ArrayList<Notice>();
		removedNotices = new ArrayList<Notice>();
		
		organize(notices);
	}
	
	/**
	 * 정리된 Notice를 반환한다.
	 */
	public List<Notice> getSortedNotices() {
		return sortedNotices;
	}
	
	/**
	 * 정리중 중복 등의 이유로 제거된 Notice목록을 반환한다.
	 */
	public List<Notice> getRemovedNotices() {
		return removedNotices;
	}
	
	/**
	 * 응답받은 공지들 중 페이지 공지와 그 외 공지는 각각 id가 높은 순으로 정렬해 뒤에 붙이고, maintenance 공지는 맨 앞에 둔다.
	 * 업데이트 공지는 1개만 남겨 맨 앞에(0번 index) 노출한다.
	 * maintenance가 있고 강제업데이트가 아니라면 maintenance 다음(1번 index)에 노출하도록 한다.
	 *
	 * ### 업데이트 / 강제 업데이트 업데이트 우선순위 ###
	 * - normal && force == force 선택
	 * - force && no force == force 선택
	 * - force && force == id 높은값 선택
	 * - normal && normal == id 높은값 선택
	 *
	 * @param notices API 요청으로 응답받은 목록
	 */
	private void organize(List<Notice> notices) {
		List<Notice> pageList = new ArrayList<Notice>();
		List<Notice> otherList = new ArrayList<Notice>();
		Notice updateNotice = null;
		for (Notice notice: notices) {
			if (notice.getType() == NoticeType.page) {
				pageList.add(notice);
				continue;
			}
			// Banner types are dropped entirely and do not appear in either the sorted or the
			// removed list.
			if (notice.getType() == NoticeType.banner
					|| notice.getType() == NoticeType.banner2
					|| notice.getType() == NoticeType.bannerlg) {
				// 배너 타입 공지는 여기에서 제외시킨다
				continue;
			}
			if (notice.getType() == NoticeType.update || notice.getType() == NoticeType.forceupdate) {
				// Only one update notice survives, and every loser is recorded in removedNotices.
				updateNotice = pickUpdate(updateNotice, notice);
			} else if (notice.getType() == NoticeType.maintenance) {
				// Each maintenance notice goes to the front, so several maintenance notices end up
				// in reverse arrival order.
				sortedNotices.add(0, notice);
			} else {
				otherList.add(notice);
			}
		}
		
		NoticeIdSorter.sortById(otherList);
		NoticeIdSorter.sortById(pageList);
		
		// The update is placed after the maintenance lists are built, so a normal update sits at
		// index 1 behind maintenance while a forced update takes index 0.
		if (updateNotice != null) {
			int size = sortedNotices.size();
			if (size > 0 && sortedNotices.get(0).getType() == NoticeType.maintenance 
					&& updateNotice.getType() != NoticeType.forceupdate  ) {
				sortedNotices.add(1, updateNotice);
			} else {
				sortedNotices.add(0, updateNotice);
			}
		}
		// Other notices follow the update and maintenance entries, and page notices always come
		// last, each group sorted by descending id.
		if (otherList.size() > 0) {
			sortedNotices.addAll(otherList);
		}
		if (pageList.size() > 0) {
			sortedNotices.addAll(pageList);
		}
	}
	
	/**
	 * 업데이트 공지 선택 로직
	 */
	private Notice pickUpdate(Notice preUpdateNotice, Notice currUpdateNotice) {
		// The first update seen is kept unchanged, and comparison only starts from the second one.
		if (preUpdateNotice != null) {
			if (shouldKeep(preUpdateNotice, currUpdateNotice)) {
				removedNotices.add(preUpdateNotice);
			} else {
				removedNotices.add(currUpdateNotice);
				currUpdateNotice = preUpdateNotice;
			}
		}
		return currUpdateNotice;
	}
	
	/**
	 * 업데이트 공지가 새로 들어왔을 경우 선 등록된 업데이트와 비교하여 선택하기 위한 로직
	 * @return 새로 들어온 업데이트를 선택하면 true, 선 등록된 업데이트를 그대로 유지하면 false
	 */
	private boolean shouldKeep(Notice preUpdateNotice, Notice currUpdateNotice) {
		boolean result = true;
		
		// preUpdate : normal && currUpdate : force -> force 선택
		if (preUpdateNotice.getType() != NoticeType.forceupdate && currUpdateNotice.getType() == NoticeType.forceupdate) {
			result = true;
		}
		// preUpdate : forece && currUpdate : normal -> force 선택(이전꺼 유지)
		else if (preUpdateNotice.getType() == NoticeType.forceupdate && currUpdateNotice.getType() != NoticeType.forceupdate) {
			result = false;
		}
		// id
		else if (currUpdateNotice.getId() < preUpdateNotice.getId()) {
			result = false;
		} else {
			result = true;
		}
		
		
		
		return result;
	}
}
