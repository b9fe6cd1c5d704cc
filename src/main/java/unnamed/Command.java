package unnamed;

/**
 * Runs its first action when created and its second when it ends.
 */
public class Command extends BaseViewModel {
    public Command(VoidCallback onStart, VoidCallback onEnd) {
        addEndCallback(onEnd);
        // onStart runs synchronously during construction, on the caller's thread.
        onStart.call();
    }
}
