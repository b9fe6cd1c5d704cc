/*
 * Null-safe string helpers: an emptiness test, and conversion of null to an empty string.
 */
package unnamed;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
