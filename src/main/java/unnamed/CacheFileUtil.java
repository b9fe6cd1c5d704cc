/*
 * Derives cache names: a file under a parent directory named by an encoded source string, and a
 * Base64 MD5 digest of a string.
 */
package unnamed;

import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;

public class CacheFileUtil {

    public static File getHashedFile(File parent, String src) {
        String hashedId = LookFiles.encodeFileName(src);
        return new File(parent, hashedId);
    }

    public static String md5Base64(String inputString) {
        String retValue = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest covers the input with "1" appended, so it differs from a plain MD5 of the
            // same string.
            md.update((inputString+"1").getBytes());
            byte[] messageDigest = md.digest();
            // NO_WRAP keeps the 16-byte digest as a single 24-character line; on any failure the
            // empty initial value is returned.
            retValue = Base64.encodeToString(messageDigest, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

}
