package unnamed;

/**
 * A redraw listener of the confirm renderer whose queued draw reports back when it has run.
 */
interface LookLoaderTask extends Callbacks.Listener {
    /**
     * Called after the queued draw has run, not when it is queued.
     */
    void complete();
}
