package unnamed;

import android.graphics.Rect;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.RenderMatrix;

/**
 * Pan and zoom of the confirm preview. The content fills the view (cropped to its aspect), is
 * scaled about the view centre by the user zoom times the crop-guide scale, then moved by an
 * offset in fractions of the view (x right, y down). Changes to the crop guide ease in over a few
 * draws: prepare (reset on the video view) takes one step, and needsLoad / needsRefresh tell that
 * more steps remain. readyObservable and surfaceEvent fire on every change.
 */
public class MatrixRenderer extends BaseViewModel {
    /**
     * Zoom is kept within 1 to MAX_ZOOM, so pinching never shrinks content below the view.
     */
    private static final float MAX_ZOOM = 3.0f;
    // Density-scaled pixels of finger spread per unit of zoom.
    private static final float PINCH_PER_ZOOM = 300.0f;
    // Share of the remaining distance covered by each step.
    private static final float STEP = 0.35f;

    public final Event<Void> readyObservable = new Event<Void>();
    public final Event<Void> surfaceEvent = new Event<Void>();

    private final ObservableValue2<Rect> cropRect = new ObservableValue2<Rect>();
    private float zoom = 1.0f;
    private float pinchStartZoom = 1.0f;
    private float panX = 0.0f;
    private float panY = 0.0f;
    private float guideScale = 1.0f;
    private float guideX = 0.0f;
    private float guideY = 0.0f;
    private float targetGuideScale = 1.0f;
    private float targetGuideX = 0.0f;
    private float targetGuideY = 0.0f;

    /**
     * Shows the whole preview inside the crop rect (view pixels), centred on it.
     */
    public synchronized void fitPreview(Size previewSize, Rect rect) {
        // For example, a 1080x1080 rect over a 1080x1920 preview gives min(1, 0.5625) = 0.5625.
        setGuide(previewSize, rect, Math.min((float) rect.width() / previewSize.width, (float) rect.height() / previewSize.height));
    }

    /**
     * Fills the crop rect with the preview, centred on it.
     */
    public synchronized void cropPreview(Size previewSize, Rect rect) {
        // For the same 1080x1080 rect and 1080x1920 preview, max(1, 0.5625) = 1.
        setGuide(previewSize, rect, Math.max((float) rect.width() / previewSize.width, (float) rect.height() / previewSize.height));
    }

    private void setGuide(Size previewSize, Rect rect, float scale) {
        // Copied so the caller may reuse or change its own rect afterwards.
        cropRect.setValue(new Rect(rect));
        targetGuideScale = scale;
        // The offset is the rect centre's distance from the preview centre in preview fractions: a
        // centre y of 1140 on a 1920 preview gives (1140 - 960) / 1920 = 0.09375.
        targetGuideX = (rect.exactCenterX() - previewSize.width / 2.0f) / previewSize.width;
        targetGuideY = (rect.exactCenterY() - previewSize.height / 2.0f) / previewSize.height;
        // Only the targets change here; the guide itself moves on later prepare calls.
        notifyChanged();
    }

    /**
     * Drops the crop guide, the zoom and the pan; the guide eases back.
     */
    public synchronized void resetTransform() {
        cropRect.setValue(null);
        targetGuideScale = 1.0f;
        targetGuideX = 0.0f;
        targetGuideY = 0.0f;
        zoom = 1.0f;
        panX = 0.0f;
        panY = 0.0f;
        notifyChanged();
    }

    /**
     * The crop guide's rect in view pixels, empty while there is none.
     */
    public ObservableValue2<Rect> getCropRect() {
        return cropRect;
    }

    public synchronized float getZoom() {
        return zoom;
    }

    public synchronized void resetZoom() {
        zoom = 1.0f;
        panX = 0.0f;
        panY = 0.0f;
        notifyChanged();
    }

    /**
     * distance is the change of finger spread since the pinch began; first marks its first call.
     * For example, a zoom of 1 and a spread of +300 give 2.
     */
    public synchronized void applyScale(float distance, boolean first) {
        if (first) {
            // The zoom at the pinch start is the base, so each call sets the zoom rather than
            // adding to it.
            pinchStartZoom = zoom;
        }
        // For example, a start zoom of 2.5 and a spread of +300 give 3.5, held to 3.
        zoom = Math.max(1.0f, Math.min(MAX_ZOOM, pinchStartZoom + distance / PINCH_PER_ZOOM));
        // Zooming out shrinks the pan limit, so the pan is clamped again.
        clampPan();
        notifyChanged();
    }

    public synchronized void endScale() {
        clampPan();
        notifyChanged();
    }

    /**
     * Moves the zoomed content by dx, dy fractions of the view, never so far that an edge of the
     * content comes inside the view: at zoom 2 the pan stays within half a view each way.
     */
    public synchronized void moveFocus(float dx, float dy) {
        panX += dx;
        panY += dy;
        clampPan();
        notifyChanged();
    }

    private void clampPan() {
        // Zoom 1 gives a limit of 0 and forces the pan back to centre; zoom 3 allows one whole
        // view each way.
        float limit = (zoom - 1.0f) / 2.0f;
        panX = Math.max(-limit, Math.min(limit, panX));
        panY = Math.max(-limit, Math.min(limit, panY));
    }

    public synchronized float getScale() {
        // The guide scale part eases over several prepare calls, so this changes between draws.
        return zoom * guideScale;
    }

    public synchronized float getOffsetX() {
        return panX + guideX;
    }

    public synchronized float getOffsetY() {
        return panY + guideY;
    }

    public float getTranslateX() {
        return getOffsetX();
    }

    public float getTranslateY() {
        return getOffsetY();
    }

    /**
     * Takes one easing step of the crop guide toward its target.
     */
    public synchronized void prepare() {
        // Each step covers 35% of what remains: guide scale 1 toward 0.5 goes 0.825, then 0.71125.
        guideScale = step(guideScale, targetGuideScale);
        guideX = step(guideX, targetGuideX);
        guideY = step(guideY, targetGuideY);
    }

    public void reset() {
        prepare();
    }

    private static float step(float current, float target) {
        float next = current + (target - current) * STEP;
        // Snapping within 0.001 lets the exact comparison in needsLoad turn false after a finite
        // number of steps.
        return Math.abs(target - next) < 0.001f ? target : next;
    }

    public synchronized boolean needsLoad() {
        // Exact float comparison is sound only because step snaps onto the target.
        return guideScale != targetGuideScale || guideX != targetGuideX || guideY != targetGuideY;
    }

    public boolean needsRefresh() {
        return needsLoad();
    }

    /**
     * Texture coordinates crop the content to the view's aspect; the vertex matrix scales the
     * quad in clip space and moves it by twice the offset (clip space spans 2, y up).
     */
    public synchronized void computeMatrix(RenderMatrix renderMatrix, int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        Rect dst = RectFit.cropRect(new Rect(0, 0, contentWidth, contentHeight), new Rect(0, 0, viewWidth, viewHeight));
        // For example, a dst 1440 wide in a 1080 view gives dX (1 - 0.75) / 2 = 0.125, so the
        // texture spans 0.125 to 0.875; min keeps dX at 0 when dst is no wider than the view.
        float dX = (1.0f - Math.min(1.0f, viewWidth / (float) dst.width())) / 2.0f;
        float dY = (1.0f - Math.min(1.0f, viewHeight / (float) dst.height())) / 2.0f;
        float[] src = renderMatrix.textureSrc;
        // Four x,y pairs: low x low y, high x low y, low x high y, high x high y.
        src[0] = dX;
        src[1] = dY;
        src[2] = 1.0f - dX;
        src[3] = dY;
        src[4] = dX;
        src[5] = 1.0f - dY;
        src[6] = 1.0f - dX;
        src[7] = 1.0f - dY;
        renderMatrix.textureMatrix.reset();
        renderMatrix.vertexMatrix.reset();
        // Scale comes before translate, so the offset is not multiplied by the scale.
        renderMatrix.vertexMatrix.postScale(getScale(), getScale());
        // An offset of 0.25 moves the quad 0.5 clip units, a quarter of the view; y is negated
        // because the offset runs down and clip space runs up.
        renderMatrix.vertexMatrix.postTranslate(2.0f * getOffsetX(), -2.0f * getOffsetY());
    }

    public void updateMatrix(RenderMatrix renderMatrix, int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        computeMatrix(renderMatrix, contentWidth, contentHeight, viewWidth, viewHeight);
    }

    private void notifyChanged() {
        // Every change fires both events, with no value.
        readyObservable.set(null);
        surfaceEvent.set(null);
    }
}
