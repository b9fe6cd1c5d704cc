/*
 * Listener that, on each notification, calls CountdownController.onTickCallback with three long
 * values fixed at creation and the notification argument.
 */
package unnamed;

final class ValueBinding3 implements Callbacks.Listener {
    private final CountdownController presenter;
    private final long firstValue;
    private final long secondValue;
    private final long thirdValue;

    private ValueBinding3(CountdownController presenter, long firstValue,
                          long secondValue, long thirdValue) {
        this.presenter = presenter;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public static Callbacks.Listener create(CountdownController presenter,
                                            long firstValue, long secondValue,
                                            long thirdValue) {
        return new ValueBinding3(presenter, firstValue, secondValue, thirdValue);
    }

    @Override
    public void onChanged(Object arg) {
        // The argument is cast to Void, so the observable this listens to may only pass null; any
        // other value throws ClassCastException.
        presenter.onTickCallback(firstValue, secondValue, thirdValue, (Void) arg);
    }
}
