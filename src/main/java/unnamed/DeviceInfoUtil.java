/*
 * Supplies a device identifier, plus the file and telephony helpers that the serial-number code
 * uses to build it. getDeviceId computes the identifier once through SerialNumberUtil and caches
 * it, and that code calls back into getImei, readFirstLine and writeToFile. The shared context is
 * taken from the application when the class first loads, so the application context must exist by
 * then.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.linecorp.looks.android.LooksApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfoUtil {
    static Context context = LooksApp.getAppContext();

    private static volatile String cachedDeviceId;

    /**
     * Double-checked locking on a volatile field means only the first caller computes the ID; if
     * that computation yields null, the next call tries again.
     */
    public static String getDeviceId() {

        if (cachedDeviceId == null) {
            synchronized (DeviceInfoUtil.class) {
                if (cachedDeviceId == null)
                    cachedDeviceId = getSerial(context);
            }
        }

        return cachedDeviceId;
    }

    public static String getSerial(Context context) {
        return SerialNumberUtil.getSerialNumber(context);
    }

    static String getImei(Context context) {
        String retval = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null result and any thrown exception both end as an empty string, so callers only
            // need to test for emptiness.
            retval = telephonyManager.getDeviceId();
            if (retval == null)
                retval = "";
        } catch (Exception e) {
            Logger.logError("failed to get deviceId", e);
            if (retval == null) {
                retval = "";
            }
        }
        return retval;
    }


    /**
     * Reads one line from a file in the app's private storage; returns null when the file can't be
     * opened or read, or holds no line.
     */
    static String readFirstLine(Context context, String filePath) {
        String readLine = null;

        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = context.openFileInput(filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            readLine = bufferedReader.readLine();
        } catch(IOException ex) {
            Logger.debug("Fail to read file.");
            return readLine;
        } finally {
            try {
                if(fileInputStream != null) {
                    fileInputStream.close();
                }
                if(bufferedReader != null) {
                    bufferedReader.close();
                }
            }  catch(IOException ex) {
                Logger.debug("Fail to close file stream.");
            }
        }
        Logger.debug("Finished file reading.");

        return readLine;
    }

    /**
     * Replaces the named private file's contents with content; returns true only if append and
     * flush succeeded, even if the close afterwards fails.
     */
    static boolean writeToFile(Context context, String content, String filename) {
        boolean retVal = false;
        FileWriter fileWriter = null;
        File file = context.getFileStreamPath(filename);

        try {
            fileWriter = new FileWriter(file);
            fileWriter.append(content);
            fileWriter.flush();
            retVal = true;
        } catch(IOException ex) {
            Logger.logError("Fail to write file.", ex);
        } finally {
            try {
                if(fileWriter != null) {
                    fileWriter.close();
                }
            } catch(IOException ex) {
                Logger.logError("Fail to write file.", ex);
            }
        }

        return retVal;
    }
}
