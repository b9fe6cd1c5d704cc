/*
 * Runs one photo capture, either at once or after a countdown, then hands the result to the
 * confirm screen. With the timer off, the constructor calls the take callable immediately.
 * Otherwise it records the start time and waits for a timer, and timerElapsed performs the take
 * only if the sequence number still matches. A result passes through TakePhotoConfirmHandler to
 * scheduleConfirm, then through a posted TakePhotoRunnable to confirmTake, and then through a
 * delayed TakePhotoHideMenuRunnable to finishTake. onStop raises the sequence so a pending
 * countdown yields nothing, and calls the cancel callback supplied by the controller.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.option.RecodingResultOption;

import java.util.Map;

public class TakePhotoTask extends BaseViewModel {

    /**
     * Elapsed-realtime millis when a countdown began, or 0 when none is running; isPending and
     * onStop test it.
     */
    public final ObservableValue<Long> startTime = new ObservableValue<>(0L);

    public final Event<Void> stopEvent = new Event<>();

    public final Event<Void> hideEvent = new Event<>();

    public final ObservableValue<Boolean> takingPhoto = new ObservableValue<>(false);

    public final Observable<TakeInfo> takeObservable;

    /**
     * Incremented on each countdown start and on each onStop; timerElapsed discards a timer tick
     * that carries an older value.
     */
    private long takeSequence = 0L;

    /**
     * Supplied by CameraPhotoController; onStop calls it so the controller re-enables capture.
     */
    private final VoidCallback cancelCallback;

    public TakePhotoTask(final RefreshInterval timerMode,
                         final ResultCallable<Observable<TakeInfo>> takeCallable,
                         final VoidCallback cancelCallback,
                         final Activity activity,
                         final boolean useFront,
                         final LookInfo lookInfo,
                         final CategoryInfo categoryInfo,
                         final Map<String, Float> powers,
                         final float exposure,
                         final EnlargePower enlargePower,
                         final ShapePower shapePower,
                         final SkinSmoothPower skinSmoothPower,
                         final CameraController cameraTask,
                         final Rotation renderOption) {
        this.cancelCallback = cancelCallback;
        Observable<TakeInfo> takeInfoObservable;
        // Example: OFF takes at once, while a mode whose intervalMillis is 2000 waits 2000 ms and
        // then calls timerElapsed.
        switch (timerMode) {
            case OFF: {
                takingPhoto.set(true);
                takeInfoObservable = takeCallable.call();
                break;
            }
            default: {
                startTime.set(SystemClock.elapsedRealtime());
                stopEvent.set(null);
                // The new value is captured by TakePhotoTimeoutFunction below; onStop later raises
                // it so that tick becomes stale.
                takeSequence += 1L;
                takeInfoObservable =
                        LoaderFactory.getInstance().timer(timerMode.intervalMillis)
                                .flatMap(TakePhotoTimeoutFunction.create(this, takeSequence, takeCallable));
                break;
            }
        }
        this.takeObservable = takeInfoObservable;
        this.takeObservable.subscribe(TakePhotoConfirmHandler.create(this,
                cameraTask, useFront, powers, exposure, enlargePower,
                shapePower, skinSmoothPower, timerMode, lookInfo, categoryInfo, renderOption, activity));
        bindCancel(this.cancelCallback);
    }

    /**
     * Returns the real take observable only while sequence still matches, after first clearing
     * startTime and setting takingPhoto.
     */
    Observable<TakeInfo> timerElapsed(final long sequence, final ResultCallable<Observable<TakeInfo>> takeCallable, final Void event) {
        final Observable<TakeInfo> takeInfo;
        // A stop since the timer started makes this tick stale
        if (sequence != this.takeSequence) {
            takeInfo = Observable.empty();
        } else {
            // Clearing startTime ends the countdown, so isPending turns false and onStop no longer
            // fires hideEvent.
            this.startTime.set(0L);
            this.takingPhoto.set(true);
            takeInfo = takeCallable.call();
        }
        return takeInfo;
    }

    void scheduleConfirm(final CameraController cameraTask,
                         final boolean useFront,
                         final Map<String, Float> powers,
                         final float exposure,
                         final EnlargePower enlargePower,
                         final ShapePower shapePower,
                         final SkinSmoothPower skinSmoothPower,
                         final RefreshInterval timerMode,
                         final LookInfo lookInfo,
                         final CategoryInfo categoryInfo,
                         final Rotation renderOption,
                         final Activity activity,
                         final TakeInfo takeInfo) {
        // Null results are dropped, because confirmTake dereferences takeInfo.
        if (null != takeInfo) {
            DelayedRunner.post(TakePhotoRunnable.create(this, cameraTask,
                    useFront, powers, exposure, enlargePower,
                    shapePower, skinSmoothPower, timerMode, takeInfo, lookInfo, categoryInfo, renderOption, activity));
        }
    }

    void confirmTake(final CameraController cameraTask,
                     final boolean useFront,
                     final Map<String, Float> powers,
                     final float exposure,
                     final EnlargePower enlargePower,
                     final ShapePower shapePower,
                     final SkinSmoothPower skinSmoothPower,
                     final RefreshInterval timerMode,
                     final TakeInfo takeInfo,
                     final LookInfo lookInfo,
                     final CategoryInfo categoryInfo,
                     final Rotation renderOption,
                     final Activity activity) {
        cameraTask.onStopCamera();
        // The constants 90 and 0 and a new RecodingResultOption are passed as they stand; the face
        // count comes from takeInfo.faceDatas.
        final ConfirmParam confirmParam = ConfirmParam.create(useFront,
                powers,
                exposure,
                enlargePower,
                shapePower,
                skinSmoothPower,
                90,
                timerMode,
                takeInfo,
                lookInfo,
                categoryInfo,
                new RecodingResultOption(),
                renderOption,
                takeInfo.faceDatas.size(),
                0);
        ConfirmPresenter.start(activity, confirmParam);
        // After 500 ms, finishTake resets takingPhoto and cancels pending UI on the camera
        // activity.
        DelayedRunner.postDelayed(TakePhotoHideMenuRunnable.create(this, activity), 500);
    }

    void finishTake(final Activity activity) {
        // takingPhoto is cleared only when startTime shows no countdown.
        if (!isPending()) {
            takingPhoto.set(false);
        }
        hideMenu(activity);
    }

    /**
     * True while a countdown is running, i.e. another capture is still to come.
     */
    private boolean isPending() {
        return 0L != startTime.get();
    }

    private void hideMenu(final Activity activity) {
        // Only a CameraActivity has cancelPending; any other activity, or null, just logs an
        // error.
        if (null != activity && activity instanceof CameraActivity) {
            ((CameraActivity)activity).cancelPending();
        } else {
            Log.e("TakePhotoTask", "hideMenu");
        }
    }

    /**
     * Runs the cancel callback and clears takingPhoto even when the capture has already finished,
     * so calling it always re-enables taking in the controller.
     */
    public void onStop() {
        if (0 != startTime.get()) {
            hideEvent.set(null);
        }
        startTime.set(0L);
        takeSequence += 1L;
        this.cancelCallback.call();
        takingPhoto.set(false);
    }
}
