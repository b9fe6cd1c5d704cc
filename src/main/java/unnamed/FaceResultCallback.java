/*
 * Casts each face-event value to a Camera.Face array and passes it to
 * FaceRectProcessor.processFaces; the processor subscribes one of these to its face event in its
 * constructor.
 */
package unnamed;

import android.hardware.Camera;

final class FaceResultCallback implements Callbacks.Listener {
    private final FaceRectProcessor owner;

    private FaceResultCallback(final FaceRectProcessor owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(final FaceRectProcessor owner) {
        return new FaceResultCallback(owner);
    }

    @Override
    public void onChanged(final Object c) {
        this.owner.processFaces((Camera.Face[]) c);
    }
}
