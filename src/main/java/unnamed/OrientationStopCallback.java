/*
 * A stateless singleton callback that casts its argument to OrientationEventListener and disables
 * it; onActivityStop uses it.
 */
package unnamed;

import android.view.OrientationEventListener;

final class OrientationStopCallback implements ValueCallback2 {
    private static final OrientationStopCallback instance = new OrientationStopCallback();
    
    private OrientationStopCallback() {}
    
    public static ValueCallback2 instance() {
        return instance;
    }

    @Override
    public void call(Object arg) {
        ((OrientationEventListener) arg).disable();
    }
}
