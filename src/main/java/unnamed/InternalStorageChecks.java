/*
 * Strict thresholds on internal free megabytes; a failed query reports -1, so both checks return
 * false.
 */
package unnamed;

public class InternalStorageChecks {
    public static boolean hasInternalSpaceAbove50(){
        return InternalStorageSpace.getInternalFreeMb() > 50;
    }
    public static boolean hasInternalSpaceAbove10(){
        return InternalStorageSpace.getInternalFreeMb() > 10;
    }
}
