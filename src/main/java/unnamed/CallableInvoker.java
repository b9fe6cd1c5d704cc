/*
 * Shared stateless ValueCallback2 that casts its argument to VoidCallback and calls it; any other
 * type throws ClassCastException.
 */
package unnamed;

final class CallableInvoker implements ValueCallback2 {
    private static final CallableInvoker INSTANCE = new CallableInvoker();

    private CallableInvoker() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((VoidCallback) obj).call();
    }
}
