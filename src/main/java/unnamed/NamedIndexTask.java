package unnamed;

/**
 * Runnable that selects a look by id at an index on the manager later.
 */
final class NamedIndexTask implements Runnable {
    private final LookManager lookManager;

    private final String lookId;

    private final int index;

    private NamedIndexTask(LookManager lookManager, String str, int i) {
        this.lookManager = lookManager;
        this.lookId = str;
        this.index = i;
    }

    /**
     * The id and index are captured unchecked; the manager handles unknown ids.
     */
    public static Runnable create(LookManager lookManager, String str, int i) {
        return new NamedIndexTask(lookManager, str, i);
    }

    @Override
    public void run() {
        this.lookManager.selectLookById(this.lookId, this.index);
    }
}
