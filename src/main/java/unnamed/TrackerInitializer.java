/*
 * Builds a tracker from the context, activates it with a license string and, only when activation
 * returns true, initialises it and stores it statically; a failed activation keeps any earlier
 * tracker.
 */
package unnamed;

import android.content.Context;

import com.uls.multifacetrackerlib.UlsMultiTracker;

public class TrackerInitializer
{
    private static UlsMultiTracker tracker = null;

    public static synchronized void init(Context context)
    {
        final UlsMultiTracker newTracker =
            new UlsMultiTracker(
                context,
                3,
                UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);

        if (newTracker.activate("YOUR_ULS_LICENSE_KEY")) {
            newTracker.initialise();
            tracker = newTracker;
        }
    }
}
