/*
 * Supplies one identifier that is cached in a static field after the first successful lookup. On
 * first use it reads a file in a fixed directory under external storage, decrypts it with
 * CipherHelper and takes the ID from a JSON object. If that yields nothing, it creates a random
 * UUID with its dashes removed and writes it back, holding a file lock. When saving fails the
 * result is null and nothing is cached, so the next call tries again.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.Environment;

import com.linecorp.common.android.growthy.util.CipherHelper;
import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class UUIDManager {

    private static final String TAG = UUIDManager.class.getName();

    private UUIDManager() {
        // static object.
    }

    /**
     * This stays null until a load or a save succeeds, and it is read and written under the lock
     * object and the class monitor.
     */
    private static String uuid = null;
    private static final Object lock = new Object();

    /**
     * The class monitor is taken inside getUuid's lock, which keeps the order of the two locks the
     * same on every path through getUuid.
     */
    private static synchronized String getOrLoadUuid(Context context) {
        if (uuid != null) {
            return uuid;
        }

        uuid = loadUuidFromKeychain();
        LogUtil.debug(TAG, "loadFromSharedKeyChain uuid:" + uuid);
        if (uuid == null) {
            uuid = generateAndSaveUuid();
        }
        return uuid;
    }

    /**
     * Both the cached path and the loading path run under the lock, so threads in this process
     * that call at the same time cannot generate two different IDs.
     */
    public static String getUuid(Context context) {
        synchronized (lock) {
            if (uuid == null) {
                return getOrLoadUuid(context);
            } else {
                return uuid;
            }
        }
    }

    /**
     * A fundamental creation location of the UUID.
     * Already locked in preceding process.
     */
    private static String generateAndSaveUuid() {
        String newUuid;
        if (uuid == null) {
            // A random UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes the 32 hex
            // characters 123e4567e89b12d3a456426614174000.
            newUuid = UUID.randomUUID().toString().replaceAll("-", "");
        } else {
            newUuid = uuid;
        }
        LogUtil.debug(TAG, "makeAndSave uuid:" + newUuid);
        if (!saveUuidToKeychain(newUuid)) {
            // Clearing the cache on failure makes the next getUuid call retry the file instead of
            // keeping an unsaved ID.
            uuid = null;
            newUuid = null;
        }
        return newUuid;
    }

    private static String loadUuidFromKeychain() {
        final String filename = "com.linecorp.trident.uuid";
        // load from keychain.
        File kcfile = new File(getKeychainDirectory(), "com.linecorp.trident.keychain");
        if (kcfile.exists()) {
            // The buffer is sized from the file length, and readFully fills it with the whole file
            // or throws an IOException.
            byte[] filebyte = new byte[(int) kcfile.length()];
            RandomAccessFile rafile = null;
            try {
                rafile = new RandomAccessFile(kcfile, "r");
                rafile.readFully(filebyte);
                byte[] jsondata = CipherHelper.getInstance().decrypt(filebyte);
                // A null result from decrypt counts as no stored ID, so the caller goes on to
                // generate a new one.
                if (jsondata == null) {
                    return null;
                }
                JSONObject data = (JSONObject) new JSONTokener(new String(jsondata)).nextValue();
                // If the key is missing, getString throws a JSONException, which is logged below,
                // and the method falls through to return null.
                return data.getString(filename);
            } catch (JSONException e) {
                LogUtil.error(TAG, "Failed to parse json data. " + e);
            } catch (IOException e) {
                LogUtil.error(TAG, "Failed to read file. " + e);
            } finally {
                try {
                    if (rafile != null) {
                        rafile.close();
                    }
                } catch (IOException e) {
                    // no handling.
                }
            }
        }
        return null;
    }

    private static boolean saveUuidToKeychain(String uuid) {
        final String filename = "com.linecorp.trident.uuid";
        boolean creationSuccess = false;

        File kcfile = new File(getKeychainDirectory(), "com.linecorp.trident.keychain");
        // The directory is created first so that opening the file in "rw" mode can create the file
        // if it is absent.
        kcfile.getParentFile().mkdirs();
        RandomAccessFile rafile = null;
        FileLock kcfilelock = null;
        try {
            rafile = new RandomAccessFile(kcfile, "rw");
            JSONObject data = new JSONObject().put(filename, uuid);
            byte[] jsondata = CipherHelper.getInstance().encrypt(data.toString().getBytes());

            // This makes up to five tryLock attempts, 100 ms apart, so it waits about 500 ms at
            // most; setting i to 5 ends the loop as soon as a lock is held.
            for (int i = 0; i < 5; i++) {
                kcfilelock = rafile.getChannel().tryLock();
                if (kcfilelock == null) {
                    Thread.sleep(100);
                } else {
                    i = 5;
                }
            }
            // The method reports success only when it holds the lock and the cipher produced
            // output; otherwise it returns false and nothing is written.
            if (kcfilelock != null && jsondata != null) {
                rafile.write(jsondata);
                creationSuccess = true;
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "Failed to write file. " + e);
        } catch (JSONException e) {
            LogUtil.error(TAG, "Failed to create json data. " + e);
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "Sleep interrupted. " + e);
        } finally {
            try {
                // The lock is released before the file is closed, and any IOException during
                // cleanup is ignored.
                if (kcfilelock != null && kcfilelock.isValid()) {
                    kcfilelock.release();
                }
                if (rafile != null) {
                    rafile.close();
                }
            } catch (IOException e) {
                // no handling.
            }
        }
        return creationSuccess;
    }

    private static String getKeychainDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ZW4U99SQQ3.com.linecorp.trident.shared";
    }

}
