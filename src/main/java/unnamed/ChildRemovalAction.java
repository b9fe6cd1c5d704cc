package unnamed;

/**
 * Runs when the child ends, detaching it and its dispose callback from the parent.
 */
final class ChildRemovalAction implements GlConfig {
    private final BasePanel parent;
    private final Terminable terminable;
    private final GlConfig callback;

    private ChildRemovalAction(BasePanel parent, Terminable terminable, GlConfig callback) {
        this.parent = parent;
        this.terminable = terminable;
        this.callback = callback;
    }

    public static GlConfig of(BasePanel parent, Terminable terminable, GlConfig callback) {
        return new ChildRemovalAction(parent, terminable, callback);
    }

    @Override
    public void call() {
        this.parent.removeChild(terminable, callback);
    }
}
