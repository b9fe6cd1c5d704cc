package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.GestureHandleView;

/**
 * Receives gestures from the preview and maps them to zoom, pan, look switching and press/release
 * signals.
 */
public class LookGestureController implements GestureHandleView.GestureListener {
    private final RelativeLayout rootLayout;
    private final ConfirmVideoViewModel settings;
    private final MatrixRenderer zoomState;
    private final FilterPowerViewModel sideState;
    private final View previewView;
    private final ObservableValue<LookInfo> lookInfoHolder;
    private final ObservableValue2<ConfirmGLTask> lookStateHolder;
    public Event<Void> pressSignal;
    public Event<Void> releaseSignal;

    private boolean zoomed = false;
    private boolean backgroundSet = false;
    private ObservableValue<Boolean> paused = new ObservableValue<>(false);

    public LookGestureController(RelativeLayout rootLayout,
                                 ConfirmVideoViewModel settings,
                                 MatrixRenderer zoomState,
                                 FilterPowerViewModel sideState,
                                 View previewView,
                                 ObservableValue<LookInfo> lookInfoHolder,
                                 ObservableValue2<ConfirmGLTask> lookStateHolder,
                                 Event<Void> pressSignal,
                                 Event<Void> releaseSignal,
                                 ObservableValue<Boolean> paused) {
        this.rootLayout = rootLayout;
        this.settings = settings;
        this.zoomState = zoomState;
        this.sideState = sideState;
        this.previewView = previewView;
        this.lookInfoHolder = lookInfoHolder;
        this.lookStateHolder = lookStateHolder;
        this.pressSignal = pressSignal;
        this.releaseSignal = releaseSignal;
        this.paused = paused;
    }

    @Override
    public void onPress() {
        // The white background is applied once, on the first press only; later presses skip it.
        if (!backgroundSet) {
            rootLayout.setBackgroundColor(0xff_ff_ff_ff);
            backgroundSet = true;
        }
        final ConfirmGLTask renderer = lookStateHolder.get();
        // While the save dialog is showing, a press counts as zoomed, so it resets zoom instead of
        // capturing the start power.
        if (settings.saveDialogVisible.get()) {
            zoomed = true;
        } else if (renderer != null) {
            // The 1.001 threshold treats zoom values within float rounding of 1.0 as not zoomed.
            // If no renderer is present, the flag from the previous press is kept.
            zoomed = (1.001f <= zoomState.getZoom());
        }
        // A press either starts a power adjustment or resets zoom, never both.
        if (!zoomed) {
            sideState.captureStartPower();
        } else {
            zoomState.resetZoom();
        }
    }

    @Override
    public void onSwipeRight(int distance) {
        if (!zoomed){}
    }

    @Override
    public void onSwipeLeft(int distance) {
        if (!zoomed) {}
    }

    @Override
    public void onSwipe(int dx, int dy) {
        // Drags pan only while zoomed. The pixel delta is divided by the view size, so a 50 px
        // move on a 500 px wide view becomes 0.1.
        if (zoomed) {
            int ww = previewView.getWidth();
            int wh = previewView.getHeight();
            // Before layout the size is zero; skipping the move avoids a division that would give
            // Infinity or NaN.
            if (ww != 0 && wh != 0) {
                zoomState.moveFocus((float)dx / ww, (float)dy / wh);
            }
        }
    }

    @Override
    public void onLongPressStart() {
        dispatchVisibility(true);
    }

    @Override
    public void onLongPressEnd() {
        dispatchVisibility(false);
    }

    @Override
    public void onPinchZoom(float scale, boolean inProgress) {
        zoomState.applyScale(scale, inProgress);
    }

    @Override
    public void onPinchZoomEnd() {
        zoomState.endScale();
    }

    @Override
    public void onTap() {
        // Unlike pressSignal, releaseSignal may be null and is checked before use.
        if (releaseSignal != null) {
            releaseSignal.set(null);
        }
    }

    @Override
    public void onFlingLeft() {
        // Swiping changes the look only at exactly 1.0 zoom and when not paused. Any other zoom,
        // even 1.0005, blocks it.
        if (zoomState.getZoom() != 1.0f ||
            paused.get()) {
            return;
        }
        AppComponents.getInstance().lookSettings.selectNextTone();
        // The press signal fires after the look changes so listeners see the new look.
        pressSignal.set(null);
    }

    @Override
    public void onFlingRight() {
        if (zoomState.getZoom() != 1.0f ||
            paused.get()) {
            return;
        }
        AppComponents.getInstance().lookSettings.selectPreviousTone();
        pressSignal.set(null);
    }

    /**
     * Looks in an event and city looks ignore long-press visibility changes. lookInfoHolder must
     * hold a value here, or this throws.
     */
    private void dispatchVisibility(boolean visible) {
        if (lookInfoHolder.get().isInEvent || LookManager.isCityLook(lookInfoHolder.get())) {
            return;
        }
        lookStateHolder.ifPresent(task -> task.setFrontMirror(visible));
    }
}
