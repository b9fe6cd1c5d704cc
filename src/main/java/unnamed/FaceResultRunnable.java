/*
 * Carries one filled RectBuffers from processFaces to deliverResult; because processFaces posts it
 * through DelayedRunner, publication happens wherever DelayedRunner runs it, not on the thread
 * that received the faces.
 */
package unnamed;

import com.linecorp.looks.android.data.RectBuffers;

final class FaceResultRunnable implements Runnable {
    private final FaceRectProcessor owner;
    private final RectBuffers faceData;

    private FaceResultRunnable(final FaceRectProcessor owner, final RectBuffers faceData) {
        this.owner = owner;
        this.faceData = faceData;
    }

    public static Runnable create(final FaceRectProcessor owner, final RectBuffers faceData) {
        return new FaceResultRunnable(owner, faceData);
    }

    @Override
    public void run() {
        this.owner.deliverResult(faceData);
    }
}
