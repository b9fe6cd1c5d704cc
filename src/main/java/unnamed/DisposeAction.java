/*
 * A VoidCallback that ends the bound Terminable; a second call does nothing more, since end() runs
 * only once.
 */
package unnamed;

final class DisposeAction implements VoidCallback {
    private final Terminable subscription;

    private DisposeAction(Terminable subscription) {
        this.subscription = subscription;
    }

    public static VoidCallback of(Terminable subscription) {
        return new DisposeAction(subscription);
    }

    @Override
    public void call() {
        subscription.end();
    }
}
