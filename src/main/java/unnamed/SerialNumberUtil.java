/*
 * Builds a device serial from the first available source: ANDROID_ID, then the IMEI, then a random
 * UUID kept in a private file. The MD5 hex of that source is trimmed and prefixed with a
 * one-letter type ("a", "d" or "e"), and any failure makes getSerialNumber return null.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

class SerialNumberUtil {

    static Context context;

    public static String getSerialNumber(Context context) {
        // Sets the static context that getRandomId uses when writing, so this method must run
        // before that write.
        SerialNumberUtil.context = DeviceInfoUtil.context;

        String sno = null;
        try {
            String type = null;
            String id = null;
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if(StringUtil.isNullOrEmpty(id)) {
                id = DeviceInfoUtil.getImei(context);
                type = "d";
                if(StringUtil.isNullOrEmpty(id)) {
                    id = getRandomId();
                    type = "e";
                } else {
                    type = "d";
                }

            } else {
                type = "a";
            }

            sno = buildSerialNumber(type, id);
            Logger.info("getSNO " + sno);
        } catch(Exception e) {
            Logger.debug(e);
        }

        return sno;
    }

    public static String buildSerialNumber(String type, String original) throws NoSuchAlgorithmException {
        String md5Hex =  getMD5Hashed(original);

        // Keeps the last 23 of the 32 hex characters and adds the type letter, giving 24
        // characters, such as "a" followed by 23 hex digits.
        return  type + md5Hex.substring(md5Hex.length() - 23, md5Hex.length());
    }

    public static String getMD5Hashed(String key) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(key.getBytes());

        byte[] hash = md.digest();

        md.reset();

        return new String(convertToHex(hash));
    }

    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < data.length; i++) {
            // The unsigned shift and the mask give the high nibble even for negative bytes: 0xAF
            // (-81) yields 0xA, then the low nibble 0xF, appending "af".
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Returns the stored ID if the file has one; otherwise it creates a UUID and tries to save it,
     * and a failed write still returns the new UUID.
     */
    static String getRandomId() {
        String id = DeviceInfoUtil.readFirstLine(DeviceInfoUtil.context, "rand_id.mhg");
        if(TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();

            DeviceInfoUtil.writeToFile(context, id, "rand_id.mhg");
        }
        return id;
    }

}
