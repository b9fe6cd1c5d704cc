package unnamed;

/**
 * Save progress of the confirm screen's result.
 */
public enum SaveState {
    /**
     * The state before any save has been started.
     */
    NOT_SAVED_YET,
    SAVING,
    SAVED
}
