/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. On every call it
 * derives the key and IV again from the seed and key string that NativeAdapter returns.
 * getInstance hands out one instance. The Cipher and SHA-1 MessageDigest it uses are static, and
 * every use of them runs under LOCK, so calls from several threads take turns. deriveKeyAndIv
 * turns the password and salt into a 32-byte key and a block-sized IV by hashing them repeatedly.
 * Failures are logged and come back as a null instance or a null result, never as an exception.
 */
package com.linecorp.common.android.growthy.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    private static final String TAG = CipherHelper.class.getName();
    /**
     * Guards creation of the instance and every use of the shared cipher and digest, which keep
     * state between init and doFinal within one call.
     */
    private static final Object LOCK = new Object();

    private static CipherHelper instance = null;
    private static Cipher cipher = null;
    private static MessageDigest digest = null;

    private CipherHelper() {
        try {
            // If either algorithm cannot be created, both fields are reset to null so getInstance
            // can tell that construction failed.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            digest = MessageDigest.getInstance("SHA1");
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception happens:" + e);
            cipher = null;
            digest = null;
        }
    }

    public static CipherHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CipherHelper();
            }

            // When the constructor failed, the instance is dropped and null is returned, so the
            // next call tries to construct it again.
            if (cipher == null || digest == null) {
                instance = null;
            }

            return instance;
        }
    }

    public byte[] decrypt(byte[] cryptedText) {
        synchronized (LOCK) {
        try {
            // 32 key bytes select AES-256, and the IV length equals the cipher block size, 16 for
            // AES. encrypt derives the key and IV the same way, so its output decrypts here as
            // long as the native seed and key stay the same.
            final byte[][] keyAndIV = deriveKeyAndIv(32,
                    cipher.getBlockSize(),
                    digest,
                    NativeAdapter.getSeed(),
                    NativeAdapter.getKey().getBytes(),
                    5);
            SecretKeySpec key = new SecretKeySpec(keyAndIV[0], "AES");
            IvParameterSpec iv = new IvParameterSpec(keyAndIV[1]);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(cryptedText);
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception happens:" + e);
            return null;
        }
        }
    }

    public byte[] encrypt(byte[] clearText) {
        synchronized (LOCK) {
        try {
            final byte[][] keyAndIV = deriveKeyAndIv(32,
                    cipher.getBlockSize(),
                    digest,
                    NativeAdapter.getSeed(),
                    NativeAdapter.getKey().getBytes(),
                    5);
            SecretKeySpec key = new SecretKeySpec(keyAndIV[0], "AES");
            IvParameterSpec iv = new IvParameterSpec(keyAndIV[1]);

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(clearText);
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception happens:" + e);
            return null;
        }
        }
    }

    /**
     * Each round hashes the previous round's digest (from the second round on), the password and
     * the first 8 salt bytes, then rehashes that result count-1 more times. The bytes fill the key
     * first, then the IV. Example with SHA-1 (20 bytes), key 32 and IV 16: round 1 gives 20 key
     * bytes. Round 2 gives the last 12 key bytes and 8 IV bytes. Round 3 gives the last 8 IV
     * bytes, and its other 12 bytes are dropped.
     */
    public static byte[][] deriveKeyAndIv(int keyLength, int ivLength, MessageDigest md, byte[] salt, byte[] passwd, int count) {
        byte[][] result = new byte[2][];
        byte[] key = new byte[keyLength];
        byte[] iv = new byte[ivLength];

        result[0] = key;
        result[1] = iv;

        // With no password nothing is hashed, and the arrays come back unfilled.
        if (passwd == null) {
            return result;
        }
        int key_ix = 0;
        int iv_ix = 0;
        byte[] generatedData = null;
        byte[] digestResult = null;
        for (int i = 0; ; i++) {
            md.reset();
            if (i > 0)
                md.update(digestResult);
            md.update(passwd);
            // A non-null salt must hold at least 8 bytes; only the first 8 are used.
            if (salt != null)
                md.update(salt, 0, 8);
            digestResult = md.digest();

            for (int j = 1; j < count; j++) {
                md.reset();
                md.update(digestResult);
                digestResult = md.digest();
            }

            generatedData = digestResult;
            // bx indexes this round's digest and carries on from the key loop into the IV loop, so
            // no digest byte is used twice.
            int bx = 0;
            if (keyLength > 0 && key_ix != key.length) {
                while (keyLength != 0) {
                    if (bx == generatedData.length)
                        break;
                    key[key_ix] = generatedData[bx];
                    keyLength--;
                    bx++;
                    key_ix++;
                }
            }
            if (ivLength > 0 && iv_ix != iv.length) {
                while (ivLength != 0) {
                    if (bx == generatedData.length)
                        break;
                    iv[iv_ix] = generatedData[bx];
                    ivLength--;
                    bx++;
                    iv_ix++;
                }
            }
            // keyLength and ivLength count the bytes still needed, so the loop ends once both
            // arrays are full; if both start at 0 it runs a single round.
            if (keyLength == 0 && ivLength == 0)
                break;
        }
        // Zeroes the last round's digest; the returned key and IV belong to the caller.
        for (int i = 0; i < generatedData.length; i++) {
            generatedData[i] = 0;
        }

        return result;
    }
}
