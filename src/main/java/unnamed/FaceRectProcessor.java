/*
 * Turns camera face results into preview-space rectangles using five preallocated RectBuffers.
 * Each face event takes a buffer from facePool, fills up to three accepted rectangles and posts
 * the buffer through DelayedRunner. publishResult then publishes it as faceResult and returns the
 * buffer it replaced to the pool. Frames that arrive while all five buffers are taken are dropped.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;

import com.linecorp.looks.android.data.RectBuffers;
import com.linecorp.looks.android.data.Size;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FaceRectProcessor extends BaseViewModel {
    public final ObservableValue<RectBuffers> faceResult;
    private final BlockingQueue<RectBuffers> facePool;
    private final Matrix faceToViewMatrix;

    public FaceRectProcessor(final Event<Camera.Face[]> event,
            final Size previewSize,
            final ConfiguredSource.CameraSettings settings) {
        this.faceResult = new ObservableValue<>();
        this.facePool = new ArrayBlockingQueue<>(5);
        this.faceToViewMatrix = new Matrix();

        for (int i = 0; i < 5; ++i) {
            this.facePool.add(new RectBuffers(settings));
        }

        // camera face coordinates span -1000..1000; map them onto the preview size
        this.faceToViewMatrix.postTranslate(1000, 1000);
        // An edge at -1000 maps to 0 and one at 1000 maps to the full width; for a 1280-wide
        // preview, x = 0 becomes (0 + 1000) × 0.64 = 640.
        this.faceToViewMatrix.postScale(previewSize.width / 2000.0f, previewSize.height / 2000.0f);
        event.subscribe(FaceResultCallback.create(this));
    }

    void processFaces(final Camera.Face[] faces) {
        if (this.facePool.isEmpty()) {
            return;
        }

        RectBuffers r = this.facePool.poll();
        ConfiguredSource<RectF>[] fbl = r.rectBuffers;
        int bufferIndex = 0;
        for (Camera.Face face : faces) {
            // At most three faces per frame; rejected faces use no slot, because the index only
            // advances on acceptance.
            if (bufferIndex >= 3) {
                break;
            }

            RectF bl = fbl[bufferIndex].get();
            bl.set(face.rect);

            // For one device model on API 16, left and top are added to right and bottom before
            // the checks.
            if ("SC-06D".equals(Build.MODEL) && 16 == Build.VERSION.SDK_INT) {
                bl.right += bl.left;
                bl.bottom += bl.top;
            }

            if (-1000.0f > bl.left) {
                continue;
            }
            if (-1000.0f > bl.top) {
                continue;
            }
            if (1000.0f < bl.right) {
                continue;
            }
            if (1000.0f < bl.bottom) {
                continue;
            }
            // A 150 × 150 box (22500) is skipped, while 200 × 200 (40000) passes.
            if (40000.0f > Math.abs(bl.right - bl.left) * Math.abs(bl.bottom - bl.top)) {
                continue;
            }


            this.faceToViewMatrix.mapRect(bl);
            fbl[bufferIndex].set(bl);

            bufferIndex++;
        }

        // Consumers read only the first index rectangles, from 0 to 3.
        r.index = bufferIndex;
        DelayedRunner.post(FaceResultRunnable.create(this, r));
    }

    void deliverResult(final RectBuffers r) {
        this.publishResult(r);
    }

    private void publishResult(final RectBuffers r) {
        RectBuffers last = this.faceResult.get();
        if (last == null) {
            this.faceResult.setValue(r);
        } else {
            this.facePool.add(last);
            this.faceResult.setValue(r);
        }
    }
}
