/*
 * Per-category board settings with their defaults (list size 20, no body, new-mark term 3, no
 * header); LineNoticeConfigManager overwrites only the fields whose property is present.
 */
package unnamed;

public class BoardInfo {
	public String category = "";
	public long listSize = 20;
	public boolean includeBody = false;
	public int newMarkTerm = 3;
	public boolean pcView = false;
	public String headerTitle = "";
	public int headerResId = 0;

	public BoardInfo() {
	}

	public BoardInfo(String category) {
		this.category = category;
	}

	@Override
	public String toString() {
		return "BoardInfo [category=" + category + ", listSize=" + listSize + ", includeBody=" + includeBody
				+ ", newMarkTerm=" + newMarkTerm + ", pcView=" + pcView + ", headerTitle=" + headerTitle
				+ ", headerResId=" + headerResId + "]";
	}
}
