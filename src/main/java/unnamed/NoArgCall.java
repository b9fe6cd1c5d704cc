package unnamed;

/**
 * Stateless callback; one shared instance serves every caller since it captures nothing.
 */
final class NoArgCall implements VoidCallback {
    private static final NoArgCall INSTANCE = new NoArgCall();
    
    private NoArgCall() {
    }

    public static VoidCallback instance() {
        return INSTANCE;
    }

    @Override
    public void call() {
        // No renderer, so no recording to finish.
    }
}
