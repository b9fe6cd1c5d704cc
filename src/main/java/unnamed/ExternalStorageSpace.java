/*
 * Reports free space on primary external storage in whole megabytes via StatFs, returning -1 when
 * the query throws.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ExternalStorageSpace {

    private static long freeMb = -1;
    private static long cachedFreeMb = -1;

    public static long getExternalFreeMb(){
        if(-1 != cachedFreeMb){
            return cachedFreeMb;
        }

        try {
            StatFs externalFsStat = externalStatFs();
            long availableBlocks = externalFsStat.getAvailableBlocks();
            // Free blocks times block size, with integer division: 5000 blocks of 4096 bytes is
            // 20,480,000 bytes, giving 19 MB.
            freeMb = availableBlocks * externalFsStat.getBlockSize() / (1024 * 1024);
            return freeMb;
        }catch(Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    private static StatFs externalStatFs(){
        File sdcardDir = Environment.getExternalStorageDirectory();

        return new StatFs(sdcardDir.getAbsolutePath());

    }
}
