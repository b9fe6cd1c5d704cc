package unnamed;

/**
 * Tells whether the work it was handed to should stop.
 */
public interface CancellationToken {
    /**
     * Asked by the work itself, which decides when to stop.
     */
    boolean isCancellationRequested();
}
