/*
 * Null-tolerant emptiness checks in which null and "" both count as empty.
 */
package unnamed;

public final class StringUtil2 {
	public static boolean isEmpty(final String s) {
		return (s == null) || (s.length() == 0);
	}

	public static boolean isNotEmpty(final String s) {
		return !isEmpty(s);
	}
}
