/*
 * Turns GestureHandleView gestures into preview actions. A press decides whether the preview
 * counts as zoomed; when it does, the press resets the zoom, otherwise it captures the filter's
 * starting power. Swipes pan the focus only while zoomed, pinches scale through MatrixRenderer,
 * flings step the tone, long presses switch front mirroring on the GL task on and off, and a tap
 * fires tapEvent. The zoomed flag set in onPress governs onSwipe until the next press.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.GestureHandleView;

public class LookGestureController implements GestureHandleView.GestureListener {
    private final RelativeLayout rootLayout;
    private final ConfirmVideoViewModel videoViewModel;
    private final MatrixRenderer matrixRenderer;
    private final FilterPowerViewModel filterPowerViewModel;
    private final View previewView;
    private final ObservableValue<LookInfo> lookInfoHolder;
    private final ObservableValue2<ConfirmGLTask> glTaskHolder;
    public Event<Void> swipeEvent;
    public Event<Void> tapEvent;

    /**
     * Written only in onPress and read by onSwipe, so it reflects the state when the gesture
     * began.
     */
    private boolean zoomed = false;
    /**
     * Makes the root background white once, on the first press.
     */
    private boolean backgroundSet = false;
    /**
     * The constructor always replaces this default.
     */
    private ObservableValue<Boolean> videoMode = new ObservableValue<>(false);

    public LookGestureController(RelativeLayout rootLayout,
                                 ConfirmVideoViewModel videoViewModel,
                                 MatrixRenderer matrixRenderer,
                                 FilterPowerViewModel filterPowerViewModel,
                                 View previewView,
                                 ObservableValue<LookInfo> lookInfoHolder,
                                 ObservableValue2<ConfirmGLTask> glTaskHolder,
                                 Event<Void> swipeEvent,
                                 Event<Void> tapEvent,
                                 ObservableValue<Boolean> videoMode) {
        this.rootLayout = rootLayout;
        this.videoViewModel = videoViewModel;
        this.matrixRenderer = matrixRenderer;
        this.filterPowerViewModel = filterPowerViewModel;
        this.previewView = previewView;
        this.lookInfoHolder = lookInfoHolder;
        this.glTaskHolder = glTaskHolder;
        this.swipeEvent = swipeEvent;
        this.tapEvent = tapEvent;
        this.videoMode = videoMode;
    }

    @Override
    public void onPress() {
        if (!backgroundSet) {
            rootLayout.setBackgroundColor(0xff_ff_ff_ff);
            backgroundSet = true;
        }
        final ConfirmGLTask renderer = glTaskHolder.get();
        // A visible save dialog forces the zoomed path, so the press resets the zoom and skips
        // capturing the power. With no dialog and no renderer, zoomed keeps its previous value.
        if (videoViewModel.saveDialogVisible.get()) {
            zoomed = true;
        } else if (renderer != null) {
            // The 1.001 threshold ignores tiny float drift, so a zoom of 1.0005 counts as not
            // zoomed here, even though the fling handlers still block it.
            zoomed = (1.001f <= matrixRenderer.getZoom());
        }
        if (!zoomed) {
            filterPowerViewModel.captureStartPower();
        } else {
            matrixRenderer.resetZoom();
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
        if (zoomed) {
            int ww = previewView.getWidth();
            int wh = previewView.getHeight();
            // A zero size skips the move and avoids dividing by zero. Example: dx 54 on a width of
            // 1080 moves the focus by 0.05 of the width.
            if (ww != 0 && wh != 0) {
                matrixRenderer.moveFocus((float)dx / ww, (float)dy / wh);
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
        matrixRenderer.applyScale(scale, inProgress);
    }

    @Override
    public void onPinchZoomEnd() {
        matrixRenderer.endScale();
    }

    @Override
    public void onTap() {
        // Unlike swipeEvent, tapEvent may be null and is checked before use.
        if (tapEvent != null) {
            tapEvent.set(null);
        }
    }

    @Override
    public void onFlingLeft() {
        // Swiping changes the look only at exactly 1.0 zoom and outside video mode. Any other zoom,
        // even 1.0005, blocks it.
        if (matrixRenderer.getZoom() != 1.0f ||
            videoMode.get()) {
            return;
        }
        AppComponents.getInstance().lookSettings.selectNextTone();
        swipeEvent.set(null);
    }

    @Override
    public void onFlingRight() {
        // Same gate as onFlingLeft: exactly 1.0 zoom and not in video mode.
        if (matrixRenderer.getZoom() != 1.0f ||
            videoMode.get()) {
            return;
        }
        AppComponents.getInstance().lookSettings.selectPreviousTone();
        swipeEvent.set(null);
    }

    private void dispatchVisibility(boolean visible) {
        // lookInfoHolder must hold a value. Event looks and city looks never change the mirror.
        if (lookInfoHolder.get().isInEvent || LookManager.isCityLook(lookInfoHolder.get())) {
            return;
        }
        // Does nothing while no GL task is present.
        glTaskHolder.ifPresent(task -> task.setFrontMirror(visible));
    }
}
