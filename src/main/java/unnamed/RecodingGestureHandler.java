/*
 * Maps gestures from a GestureHandleView to actions on shared state. A press captures the filter's
 * starting power, a tap fires pendingStart, and a fling either way steps the selected tone in the
 * app's look settings and then fires pendingStop. A long press start or end pushes true or false
 * to the GLRenderTask held in eventQueue, unless the current look is an event look or a city look.
 * Swipes and pinches are ignored.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.view.GestureHandleView;

public class RecodingGestureHandler implements GestureHandleView.GestureListener {
    private final FilterPowerViewModel recodingController;
    private final ObservableValue<RecodingInfo> recodingInfo;
    private final LookFilterViewModel lookProvider;
    private final ObservableValue<GLRenderTask> eventQueue;


    public Event<Void> pendingStart;

    public Event<Void> pendingStop;

    public RecodingGestureHandler(final FilterPowerViewModel recodingController, final ObservableValue<RecodingInfo> recodingInfo, final LookFilterViewModel lookProvider, final ObservableValue<GLRenderTask> eventQueue, final Event<Void> pendingStart, final Event<Void> pendingStop) {
        this.recodingController = recodingController;
        this.recodingInfo = recodingInfo;
        this.lookProvider = lookProvider;
        this.eventQueue = eventQueue;
        this.pendingStart = pendingStart;
        this.pendingStop = pendingStop;
    }

    @Override
    public void onPress() {
        this.recodingController.captureStartPower();
    }


    @Override
    public void onSwipeRight(final int distance) {
    }

    @Override
    public void onSwipeLeft(final int distance) {
    }

    @Override
    public void onSwipe(final int dx, final int dy) {
    }

    @Override
    public void onLongPressStart() {
        // Checks the look that recording began with, while pushRecodingState checks the current
        // look, so a start needs both to pass.
        if (!LookManager.isCityLook(this.recodingInfo.get().recodingBeginLook)) {
            this.pushRecodingState(true);
        }
    }

    @Override
    public void onLongPressEnd() {
        // The end skips the recording-begin check, so it still reaches the render task whenever
        // the current look qualifies.
        this.pushRecodingState(false);
    }


    @Override
    public void onPinchZoom(final float value, final boolean flag) {
    }


    @Override
    public void onPinchZoomEnd() {
    }

    @Override
    public void onTap() {
        // pendingStart may be null; then a tap does nothing.
        if (this.pendingStart != null) {
            this.pendingStart.set(null);
        }
    }

    @Override
    public void onFlingLeft() {
        AppComponents.getInstance().lookSettings.selectNextTone();
        this.pendingStop.set(null);
    }

    @Override
    public void onFlingRight() {
        AppComponents.getInstance().lookSettings.selectPreviousTone();
        this.pendingStop.set(null);
    }

    private void pushRecodingState(final boolean enabled) {
        final LookInfo value = this.lookProvider.currentLook.get();
        if (!value.isInEvent && !LookManager.isCityLook(value)) {
            // Does nothing when no render task is present.
            this.eventQueue.ifPresent(BooleanConsumer.create(enabled));
        }
    }
}
