/*
 * Turns a Void event into one call of the stored VoidCallback per notification, ignoring the event
 * value.
 */
package unnamed;

final class LoadingFinishedCallback implements Callbacks.Listener<Void> {
    private final VoidCallback completion;

    private LoadingFinishedCallback(VoidCallback completion) {
        this.completion = completion;
    }

    public static Callbacks.Listener<Void> create(VoidCallback completion) {
        return new LoadingFinishedCallback(completion);
    }

    @Override
    public void onChanged(Void v) {
        completion.call();
    }
}
