package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeIdSorter {

	/**
	 * ID 값으로 정렬. 높은 값이 앞쪽에.
	 * 
	 * return 0  : the two objects are equal
	 * return 1  : the first object is smaller than the second
	 * return -1 : the first object is larger than the second
	 */
	public static void sortById(List<Notice> list) {
		Collections.sort(list, new IdComparator());
	}

	static class IdComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareIds((Notice)obj1, (Notice)obj2);
		}
		
		/**
		 * Compares with < and > rather than subtraction, so large long ids cannot overflow the int
		 * result.
		 */
		public int compareIds(Notice obj1, Notice obj2) {
			int compareResult = 0;
			if (obj1.getId() < obj2.getId()) {
				compareResult = 1;
			} else if (obj1.getId() > obj2.getId()) {
				compareResult = -1;
			}
			return compareResult;
		}
	}
}
