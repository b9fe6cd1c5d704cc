package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.view.GestureHandleView;

/**
 * Turns gestures on the camera view into look switches, tap events and recording state changes;
 * scroll, scale and gesture-end are ignored.
 */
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
    public void onGestureStart() {
        this.recodingController.captureStartPower();
    }


    @Override
    public void onHorizontalScroll(final int distance) {
    }

    @Override
    public void onVerticalScroll(final int distance) {
    }

    @Override
    public void onScroll(final int dx, final int dy) {
    }

    /**
     * City looks never start press recording; the check uses the look recorded at recording begin,
     * not the current one.
     */
    @Override
    public void onPressStart() {
        if (!LookManager.isCityLook(this.recodingInfo.get().recodingBeginLook)) {
            this.pushRecodingState(true);
        }
    }

    /**
     * Release always tries to push false, but pushRecodingState still skips it for event or city
     * looks.
     */
    @Override
    public void onPressEnd() {
        this.pushRecodingState(false);
    }


    @Override
    public void onScale(final float value, final boolean flag) {
    }


    @Override
    public void onGestureEnd() {
    }

    /**
     * pendingStart may be null, so taps are only signalled when an event was supplied.
     */
    @Override
    public void onTap() {
        if (this.pendingStart != null) {
            this.pendingStart.set(null);
        }
    }

    /**
     * pendingStop is not null-checked here, unlike pendingStart in onTap.
     */
    @Override
    public void onFlingNext() {
        AppComponents.getInstance().lookSettings.showNextLook();
        this.pendingStop.set(null);
    }

    @Override
    public void onFlingPrevious() {
        AppComponents.getInstance().lookSettings.showPreviousLook();
        this.pendingStop.set(null);
    }

    /**
     * Only acts when the current look is neither in an event nor a city look, and only if a render
     * task is present.
     */
    private void pushRecodingState(final boolean enabled) {
        final LookInfo value = this.lookProvider.currentLook.get();
        if (!value.isInEvent && !LookManager.isCityLook(value)) {
            this.eventQueue.ifPresent(BooleanConsumer.create(enabled));
        }
    }
}
