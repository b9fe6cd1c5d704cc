/*
 * Stores each LookInfo it receives into the held Event through set. onStepResultReceived uses it
 * to select the look of the next step.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoSetterNext implements ValueCallback2<LookInfo> {
    private final Event lookInfoHolder;

    private LookInfoSetterNext(Event lookInfoHolder) {
        this.lookInfoHolder = lookInfoHolder;
    }

    public static ValueCallback2<LookInfo> create(Event lookInfo) {
        return new LookInfoSetterNext(lookInfo);
    }

    @Override
    public void call(LookInfo lookInfo) {
        lookInfoHolder.set(lookInfo);
    }
}
