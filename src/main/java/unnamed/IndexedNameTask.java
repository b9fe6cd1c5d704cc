package unnamed;

/**
 * Runnable that applies a selection at an index, with the looks JSON and its parsed data, on
 * the manager later.
 */
final class IndexedNameTask implements Runnable {
    private final LookManager lookManager;

    private final int index;

    private final String looksJson;

    private final LookParser.LookData lookData;

    private IndexedNameTask(LookManager lookManager, int index, String looksJson, LookParser.LookData lookData) {
        this.lookManager = lookManager;
        this.index = index;
        this.looksJson = looksJson;
        this.lookData = lookData;
    }

    /**
     * Index and looks JSON are captured unchecked, so range checks belong to the manager.
     */
    public static Runnable create(LookManager lookManager, int index, String looksJson, LookParser.LookData lookData) {
        return new IndexedNameTask(lookManager, index, looksJson, lookData);
    }

    @Override
    public void run() {
        this.lookManager.applySelectionAt(this.index, this.looksJson, this.lookData);
    }
}
