/*
 * Holds one version condition of a notice: which version it tests, a comparison keyword and a
 * target value, all as strings.
 */
package unnamed;

public class NoticeTarget {
	private String type;
	private String condition;
	private String value;

	/**
	 * The raw type is exposed only through VersionType.parse, so unknown names come back as
	 * undefined.
	 */
	public VersionType getVersionType() {
		return VersionType.parse(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[type : ").append(type);
		sb.append(", condition : ").append(condition);
		sb.append(", value : ").append(value).append("]");
		return sb.toString();
	}
}
