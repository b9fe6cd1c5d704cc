/*
 * Reports free space on the data partition in whole megabytes via StatFs, returning -1 when the
 * query throws.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class InternalStorageSpace {

    private static long freeMb = -1;
    private static long cachedFreeMb = -1;

    public static long getInternalFreeMb(){
        try {
            if (-1 != cachedFreeMb) {
                return cachedFreeMb;
            }

            File path = Environment.getDataDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long availableBlocks = statFs.getAvailableBlocks();
            // Integer division truncates: 250,000 free blocks of 4096 bytes is 1,024,000,000
            // bytes, giving 976 MB.
            long availableMegaBytes = availableBlocks * statFs.getBlockSize() / (1024 * 1024);
            freeMb = availableMegaBytes;
            return freeMb;
        } catch (Exception e) {
            return -1;
        }
    }



}
