/*
 * Touch listener that passes every event to both a gesture detector and a scale detector, logs
 * their results and the event, then asks the surface view to redraw. It consumes every event by
 * returning true, so no other handler sees it.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    public GestureTouchListener(Context context, ScaleGestureDetector.OnScaleGestureListener scaleListener, GestureDetector.OnGestureListener gestureListener) {
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each detector call sits inside its own log statement, so both detectors always receive
        // the event whatever the other returns.
        Log.i("dragon", "gestureDetectorCompat ret:" + gestureDetector.onTouchEvent(event));
        Log.i("dragon", "scaleGestureDetector ret:" + scaleDetector.onTouchEvent(event));
        Log.i("dragon", "onTouch event:" + event);
        ((GLSurfaceView)v).requestRender();
        return true;
    }
}
