/*
 * Turns raw sensor angles from an OrientationEventListener into one of four Rotation values and
 * publishes each change through the orientation observable. setActivity creates the listener,
 * resumeOrientation enables it, onActivityStop disables it, and releaseListener disables and drops
 * it; releaseListener is registered as cleanup in the constructor. Each reading is offset by the
 * display rotation captured once, when the class is initialized, and mapped to a band. The result
 * is published only when it is valid and differs from the last published value.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.linecorp.looks.android.LooksApp;

/**
 * Tracks device orientation.
 */
public class OrientationTracker extends BaseViewModel {

    /**
     * Maps a Surface.ROTATION_* constant to degrees; ROTATION_0 and any unrecognized value give 0.
     */
    public static int rotationToDegrees(int rotation) {
        int ret = 0;
        switch(rotation) {
            case Surface.ROTATION_90:
                ret = 90;
                break;
            case Surface.ROTATION_180:
                ret = 180;
                break;
            case Surface.ROTATION_270:
                ret = 270;
                break;
        }
        return ret;
    }

    /**
     * Computed once, at class initialization, from the default display's rotation;
     * computeOrientation adds it to every sensor reading.
     */
    public static final Rotation initialOrientation =
            Rotation.fromDegrees(rotationToDegrees(((WindowManager)LooksApp.getAppContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation()));

    /**
     * This observable is what callers see, while currentOrientation is the private copy used to
     * drop repeated values.
     */
    public final ObservableValue<Rotation> orientation = new ObservableValue<>(Rotation.PORTRAIT_0);
    private Rotation currentOrientation = Rotation.PORTRAIT_0;
    private ObservableValue2<OrientationEventListener> listener = new ObservableValue2<>();

    public OrientationTracker() {
        // Registers releaseListener as cleanup, so the listener is disabled and dropped when the
        // view model is torn down.
        addCleanup(OrientationInitCallback.create(this));
    }

    void releaseListener() {
        listener.ifPresent(OrientationDisableCallback.instance());
        // Clearing the holder after disabling means the tracker no longer references the old
        // listener.
        listener.setValue(null);
    }

    public void setActivity(final Activity activity) {
        // The listener is created here but not enabled; resumeOrientation enables it. Each reading
        // is routed to onRotationChanged.
        listener.setValue(new OrientationEventListener(activity, android.hardware.SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int rotation) {
                onRotationChanged(rotation);
            }
        });
    }

    public static Rotation computeOrientation(int orientation) {
        // This is a local variable that shadows the field. It starts as INVALID so that angles
        // falling between bands return INVALID.
        Rotation currentOrientation = Rotation.INVALID;
        // Input -1, which the sensor reports for unknown orientation, gives INVALID.
        if(OrientationEventListener.ORIENTATION_UNKNOWN == orientation) {
            return currentOrientation;
        }
        // Adds the display's initial rotation to the sensor angle, wrapping at 360. For example,
        // with initialOrientation.degrees 90 and a reading of 300, (90 + 300) % 360 = 30, which
        // falls in the PORTRAIT_0 band.
        int determineAngle = (initialOrientation.degrees + orientation) % 360;

        // Angles from 330 through 359 and from 0 through 30 give PORTRAIT_0. Inside that range
        // only 60–120, 150–210 and 240–300 map to a rotation, so gap angles such as 45 or 130 stay
        // INVALID.
        if(330 > determineAngle && 30 < determineAngle) {
            if(60 <= determineAngle && 120 >= determineAngle ) {
                currentOrientation = Rotation.LANDSCAPE_90;
            } else if(150 <= determineAngle && 210 >= determineAngle ) {
                currentOrientation = Rotation.PORTRAIT_180;
            } else if(240 <= determineAngle && 300 >= determineAngle ) {
                currentOrientation = Rotation.LANDSCAPE_270;
            }
        } else {
            currentOrientation = Rotation.PORTRAIT_0;
        }
        return currentOrientation;
    }

    public void onRotationChanged(int orientation) {
        Rotation newOrientation = computeOrientation(orientation);
        // Ignore unknown orientation
        if(Rotation.INVALID != newOrientation) {
            // Only change if orientation changed
            if(currentOrientation != newOrientation) {
                // Because INVALID is skipped, readings in the gaps between bands keep the previous
                // rotation instead of flickering.
                currentOrientation = newOrientation;
                this.orientation.setValue(newOrientation);
            }
        }
    }

    public void resumeOrientation() {
        // Passes the current listener, through ifPresent, to OrientationEnableCallback, which
        // enables it only if the sensor can detect orientation.
        listener.ifPresent(OrientationEnableCallback.instance());
    }

    public void onActivityStop() {
        // Disables the listener but keeps it, so resumeOrientation can enable it again; only
        // releaseListener drops it.
        listener.ifPresent(OrientationStopCallback.instance());
    }
}
