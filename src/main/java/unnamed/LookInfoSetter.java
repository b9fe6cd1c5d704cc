/*
 * Stores each LookInfo it receives into the held Event through set. runFirstStep passes it to
 * ifPresent to select the first step's look.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoSetter implements ValueCallback2<LookInfo> {
    private final Event lookInfoHolder;

    private LookInfoSetter(Event lookInfoHolder) {
        this.lookInfoHolder = lookInfoHolder;
    }

    public static ValueCallback2<LookInfo> create(Event lookInfo) {
        return new LookInfoSetter(lookInfo);
    }

    @Override
    public void call(LookInfo lookInfo) {
        lookInfoHolder.set(lookInfo);
    }
}
