package unnamed;

/**
 * Runnable that parses the looks JSON for an index on the manager later.
 */
final class NamedIndexTask implements Runnable {
    private final LookManager lookManager;

    private final String looksJson;

    private final int index;

    private NamedIndexTask(LookManager lookManager, String looksJson, int index) {
        this.lookManager = lookManager;
        this.looksJson = looksJson;
        this.index = index;
    }

    /**
     * The looks JSON and index are captured unchecked; the manager checks them.
     */
    public static Runnable create(LookManager lookManager, String looksJson, int index) {
        return new NamedIndexTask(lookManager, looksJson, index);
    }

    @Override
    public void run() {
        this.lookManager.selectLookById(this.looksJson, this.index);
    }
}
