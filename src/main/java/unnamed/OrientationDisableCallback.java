/*
 * A stateless singleton callback that casts its argument to OrientationEventListener and disables
 * it, which stops its sensor orientation updates.
 */
package unnamed;

import android.view.OrientationEventListener;

final class OrientationDisableCallback implements ValueCallback2 {
    private static final OrientationDisableCallback instance = new OrientationDisableCallback();
    
    private OrientationDisableCallback() {}
    
    public static ValueCallback2 instance() {
        return instance;
    }

    @Override
    public void call(Object arg) {
        ((OrientationEventListener) arg).disable();
    }
}
