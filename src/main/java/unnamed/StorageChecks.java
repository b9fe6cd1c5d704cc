/*
 * Decides whether external storage has enough free megabytes for a kind of media, using strict
 * comparisons; video and photo demand more external space when internal space is low. For video,
 * internal space of 40 MB raises the bar from 50 to 100 MB. A failed external query returns -1,
 * which fails every check.
 */
package unnamed;

public class StorageChecks {
    public static boolean hasSpaceForVideo(){
        long freeMbThreshold;

        if(InternalStorageChecks.hasInternalSpaceAbove50()){
            freeMbThreshold = 50;
        }else{
            freeMbThreshold = 100;
        }
        return ExternalStorageSpace.getExternalFreeMb() > freeMbThreshold;
    }
    public static boolean hasSpaceForAudio(){
        long freeMbThreshold;
        freeMbThreshold = 30;
        return ExternalStorageSpace.getExternalFreeMb() > freeMbThreshold;
    }
    public static boolean hasSpaceForPhoto(){
        long freeMbThreshold;

        if(InternalStorageChecks.hasInternalSpaceAbove10()){
            freeMbThreshold = 10;
        }else{
            freeMbThreshold = 20;
        }
        return ExternalStorageSpace.getExternalFreeMb() > freeMbThreshold;
    }

    public static boolean hasSpaceForThumbnail(){
        long freeMbThreshold;
        freeMbThreshold = 5;
        return ExternalStorageSpace.getExternalFreeMb() > freeMbThreshold;
    }
}
