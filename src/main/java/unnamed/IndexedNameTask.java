package unnamed;

/**
 * Runnable that applies a selection at an index, with a name and a listener, on the manager later.
 */
final class IndexedNameTask implements Runnable {
    private final LookManager lookManager;

    private final int index;

    private final String name;

    private final LookParser.LookData lookData;

    private IndexedNameTask(LookManager lookManager, int i, String str, LookParser.LookData listener) {
        this.lookManager = lookManager;
        this.index = i;
        this.name = str;
        this.lookData = listener;
    }

    /**
     * Index and name are captured unchecked, so range checks belong to the manager.
     */
    public static Runnable create(LookManager lookManager, int i, String str, LookParser.LookData listener) {
        return new IndexedNameTask(lookManager, i, str, listener);
    }

    @Override
    public void run() {
        this.lookManager.applySelectionAt(this.index, this.name, this.lookData);
    }
}
