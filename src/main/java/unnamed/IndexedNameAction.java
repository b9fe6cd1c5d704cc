package unnamed;

/**
 * Runnable that requests an apply for an index and name on the manager later.
 */
final class IndexedNameAction implements Runnable {
    private final LookManager lookManager;

    private final int index;

    private final String name;

    private IndexedNameAction(LookManager lookManager, int i, String str) {
        this.lookManager = lookManager;
        this.index = i;
        this.name = str;
    }

    /**
     * Index and name are captured unchecked; the manager decides what happens with them.
     */
    public static Runnable create(LookManager lookManager, int i, String str) {
        return new IndexedNameAction(lookManager, i, str);
    }

    @Override
    public void run() {
        this.lookManager.requestApply(this.index, this.name);
    }
}
