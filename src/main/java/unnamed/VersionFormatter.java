package unnamed;

/**
 * Version strings cut or padded to a fixed number of numeric parts. Each part is read from its
 * leading digits, so "4.4W" gives 4 and 4, and a part without digits counts as 0.
 */
public final class VersionFormatter {

	/**
	 * For example ("9", 3) gives "9.0.0" and ("1.5.1.2", 3) gives "1.5.1"; null reads as "".
	 */
	public static String format(String version, int count) {
		int[] parts = parse(version, count);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/**
	 * Compares the first count parts: negative when version1 is lower, 0 when equal, positive
	 * when higher. For example ("1.5", "1.5.0", 3) gives 0.
	 */
	public static int compare(String version1, String version2, int count) {
		int[] parts1 = parse(version1, count);
		int[] parts2 = parse(version2, count);
		// A count of 0 compares nothing and returns 0.
		for (int i = 0; i < count; i++) {
			if (parts1[i] != parts2[i]) {
				// Returns only -1, 0 or 1.
				return parts1[i] < parts2[i] ? -1 : 1;
			}
		}
		return 0;
	}

	private static int[] parse(String version, int count) {
		int[] parts = new int[count];
		// split drops trailing empty strings, so "1.5." reads like "1.5"; missing parts stay 0.
		String[] texts = version == null ? new String[0] : version.split("\\.");
		for (int i = 0; i < count && i < texts.length; i++) {
			int value = 0;
			String text = texts[i].trim();
			// Stops at the first non-digit, so "W4" gives 0; more than nine digits can wrap around
			// int.
			for (int j = 0; j < text.length() && Character.isDigit(text.charAt(j)); j++) {
				value = value * 10 + (text.charAt(j) - '0');
			}
			parts[i] = value;
		}
		return parts;
	}
}
