/*
 * A stateless singleton callback that enables the OrientationEventListener passed as its argument.
 */
package unnamed;

import android.view.OrientationEventListener;

final class OrientationEnableCallback implements ValueCallback2 {
    private static final OrientationEnableCallback instance = new OrientationEnableCallback();
    
    private OrientationEnableCallback() {}
    
    public static ValueCallback2 instance() {
        return instance;
    }

    @Override
    public void call(Object arg) {
        OrientationEventListener listener = (OrientationEventListener) arg;
        // Enabling is skipped when the listener reports that the device cannot detect orientation.
        if(!listener.canDetectOrientation()) {
            return;
        }
        listener.enable();
    }
}
