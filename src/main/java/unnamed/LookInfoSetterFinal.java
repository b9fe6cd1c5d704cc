/*
 * Stores each LookInfo it receives into the held Event through set. onStepResultReceived uses it
 * to select CITY_LOOK after the last step's result.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoSetterFinal implements ValueCallback2<LookInfo> {
    private final Event lookInfoHolder;

    private LookInfoSetterFinal(Event lookInfoHolder) {
        this.lookInfoHolder = lookInfoHolder;
    }

    public static ValueCallback2<LookInfo> create(Event lookInfo) {
        return new LookInfoSetterFinal(lookInfo);
    }

    @Override
    public void call(LookInfo lookInfo) {
        lookInfoHolder.set(lookInfo);
    }
}
