package unnamed;

/**
 * One query parameter; CustomSimpleHttpClient URL-encodes the value, not the name.
 */
public class Param {
	/**
	 * Both fields are final; a Param never changes after construction.
	 */
	private final String name;
	private final String value;

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
