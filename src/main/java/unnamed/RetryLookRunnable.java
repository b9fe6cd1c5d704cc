/*
 * Carries a look id into a delayed call of retryLookSelection. applyLookById posts it through
 * DelayedRunner.post with a delay of 10000 when the look must be waited for.
 */
package unnamed;

final class RetryLookRunnable implements Runnable {
    private final LookListViewModel lookViewModel;
    private final String lookId;

    private RetryLookRunnable(LookListViewModel lookViewModel, String lookId) {
        this.lookViewModel = lookViewModel;
        this.lookId = lookId;
    }

    public static Runnable create(LookListViewModel lookViewModel, String lookId) {
        return new RetryLookRunnable(lookViewModel, lookId);
    }

    @Override
    public void run() {
        lookViewModel.retryLookSelection(lookId);
    }
}
