/*
 * Hashes a string's bytes, taken in the platform default charset, with SHA-1 and returns lowercase
 * hex, or null for null or empty input or when the algorithm is unavailable.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

	private static LanLogger logger = new LanLogger("SHA1");

	public static String sha1Hex(String data) {
		String hex = null;

		if(StringUtil2.isNotEmpty(data)){
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				byte[] mdbytes = md.digest(data.getBytes());
				// Signum 1 reads the bytes as a non-negative number, so no minus sign appears in
				// the hex.
				BigInteger number = new BigInteger(1, mdbytes);
				hex = number.toString(16);

				int length = hex.length();
				if (length < 32) {
					StringBuilder sb = new StringBuilder(32);
					for (int i = 0, dl = 32 - length; i < dl; ++i) {
						sb.append('0');
					}
					sb.append(hex);
					hex = sb.toString();
				}
			} catch (NoSuchAlgorithmException e) {
				logger.debug(e.getMessage());
				hex = null;
			}
		}

		return hex;
	}
}
