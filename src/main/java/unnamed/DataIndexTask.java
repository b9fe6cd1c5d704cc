/*
 * Captures a LookManager, search options and an index so that processLookData can run later with
 * exactly those arguments. The index is stored unchecked, so any range handling is up to
 * processLookData.
 */
package unnamed;

import com.linecorp.looks.android.data.SearchOptions;

final class DataIndexTask implements Runnable {
    private final LookManager lookManager;

    private final SearchOptions options;

    private final int index;

    private DataIndexTask(LookManager lookManager, SearchOptions options, int i) {
        this.lookManager = lookManager;
        this.options = options;
        this.index = i;
    }

    public static Runnable create(LookManager lookManager, SearchOptions options, int i) {
        return new DataIndexTask(lookManager, options, i);
    }

    @Override
    public void run() {
        this.lookManager.processLookData(this.options, this.index);
    }
}
