/*
 * Stores each LookInfo it receives into the held Event through set. onStepResultReceived uses it
 * to select CITY_LOOK when a result arrives after cancellation.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoSetterStep implements ValueCallback2<LookInfo> {
    private final Event lookInfoHolder;

    private LookInfoSetterStep(Event lookInfoHolder) {
        this.lookInfoHolder = lookInfoHolder;
    }

    public static ValueCallback2<LookInfo> create(Event lookInfo) {
        return new LookInfoSetterStep(lookInfo);
    }

    @Override
    public void call(LookInfo lookInfo) {
        lookInfoHolder.set(lookInfo);
    }
}
