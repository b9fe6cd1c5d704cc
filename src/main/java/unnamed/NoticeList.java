/*
 * Holds a page of notices, a total count and a list of items each with a number and title; both
 * classes delegate toString to ReflectionUtil.reflectionToString.
 */
package unnamed;

import java.util.ArrayList;

public class NoticeList {
	private int totalCount;
	private ArrayList<NoticeItem> items;
	private boolean hasMore=false;
		
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public void setItems(ArrayList<NoticeItem> items) {
		this.items = items;
	}
	
	public ArrayList<NoticeItem> getItems() {
		return items;
	}
	
	@Override
	public String toString() {
		return ReflectionUtil.reflectionToString(this);
	}

	public static class NoticeItem {
		public int number;
		public String title;
		
		@Override
		public String toString() {
			return ReflectionUtil.reflectionToString(this);
		}
	}
}
