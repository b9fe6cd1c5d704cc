/*
 * Encrypts order data with AES under a key derived from the app ID and returns the ciphertext as
 * lowercase hex. encrypt prefixes the data with "LG,", builds a 16-character key with buildKey,
 * runs a Cipher for "AES" with the provider's default mode and padding, and hands the bytes to
 * toHex. Any caught encoding or crypto failure is logged and leaves the ciphertext null, so the
 * result is null.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption using AES.
 */
class Encrypt {
    /**
     * Tag for logging.
     */
    private static final String TAG = Encrypt.class.getName();

    /**
     * To prohibit the instance of Encrypt.
     */
    private Encrypt() {
    }

    /**
     * Encrypt strings.
     *
     * @param appId
     * @param oderData
     * @return encrypted string
     */
    public static String encrypt(String appId, String oderData) {
        LogUtil.debug(TAG, "is called. appId:" + appId);
        String sign = "LG," + oderData;
        String key = buildKey(appId);
        LogUtil.debug(TAG, "key is built. length:" + key.length());
        Cipher c;
        byte[] encrypted = null;

        try {
            // A 16-character ASCII key gives 16 bytes, an AES-128 key; a key whose UTF-8 form is
            // not 16, 24 or 32 bytes fails with InvalidKeyException, which is caught below.
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            c = Cipher.getInstance("AES");
            if (c != null) {
                c.init(Cipher.ENCRYPT_MODE, aesKey);
                encrypted = c.doFinal(sign.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "UnsupportedEncodingException. e:" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "NoSuchAlgorithmException. e:" + e.toString());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "NoSuchPaddingException. e:" + e.toString());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "IllegalBlockSizeException. e:" + e.toString());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "BadPaddingException. e:" + e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "InvalidKeyException. e:" + e.toString());
        }

        String codedTxt = toHex(encrypted);
        LogUtil.debug(TAG, "is finished");
        return codedTxt;
    }

    /**
     * Return key.
     *
     * @param appId
     * @return 16-character key built by repeating appId
     */
    private static String buildKey(String appId) {
        String key = null;
        // Shorter IDs are repeated and then topped up, e.g. "abcdefg" (7 chars): 16 / 7 = 2 copies
        // give "abcdefgabcdefg", plus the first 16 % 7 = 2 chars "ab", giving "abcdefgabcdefgab".
        // An empty appId divides by zero and throws ArithmeticException.
        if (appId.length() >= 16) {
            key = appId.substring(0, 16);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < (16 / appId.length()); i++) {
                sb.append(appId);
            }
            sb.append(appId.subSequence(0, (16 % appId.length())));
            key = sb.toString();
        }
        return key;
    }

    /**
     * Changes bytes to hex.
     *
     * @param buf
     * @return hex string
     */
    private static String toHex(byte[] buf) {
        // Null or empty input gives null, which is how a failed encryption reaches the caller of
        // encrypt.
        if (buf == null || buf.length == 0) {
            return null;
        }

        StringBuffer result = new StringBuffer(2 * buf.length);

        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, and the leading "0" plus keeping
            // the last two chars pads to two digits: 0x0A gives "0a", and -1 gives "0ff", cut to
            // "ff".
            String hex = "0" + Integer.toHexString(0x000000FF & buf[i]);
            result.append(hex.substring(hex.length() - 2));
        }

        return result.toString();
    }

}
