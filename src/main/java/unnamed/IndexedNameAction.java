package unnamed;

/**
 * Runnable that requests an apply for an index and looks JSON on the manager later.
 */
final class IndexedNameAction implements Runnable {
    private final LookManager lookManager;

    private final int index;

    private final String looksJson;

    private IndexedNameAction(LookManager lookManager, int index, String looksJson) {
        this.lookManager = lookManager;
        this.index = index;
        this.looksJson = looksJson;
    }

    /**
     * Index and looks JSON are captured unchecked; the manager decides what happens with them.
     */
    public static Runnable create(LookManager lookManager, int index, String looksJson) {
        return new IndexedNameAction(lookManager, index, looksJson);
    }

    @Override
    public void run() {
        this.lookManager.requestApply(this.index, this.looksJson);
    }
}
