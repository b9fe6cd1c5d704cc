/*
 * Stores each LookInfo it receives into the held Event through set. startStepTask uses it to
 * select CITY_LOOK when a run is canceled.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoSetterCancel implements ValueCallback2<LookInfo> {
    private final Event lookInfoHolder;

    private LookInfoSetterCancel(Event lookInfoHolder) {
        this.lookInfoHolder = lookInfoHolder;
    }

    public static ValueCallback2<LookInfo> create(Event lookInfo) {
        return new LookInfoSetterCancel(lookInfo);
    }

    @Override
    public void call(LookInfo lookInfo) {
        lookInfoHolder.set(lookInfo);
    }
}
