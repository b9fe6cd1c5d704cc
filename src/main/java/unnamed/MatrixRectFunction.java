/*
 * Transformer that fixes an orientation, a base matrix, source points and a frame rectangle when
 * it is created. Each transform call passes these values plus the incoming Rect to
 * ConfirmPresenter.computeCropMatrix and returns that result.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

final class MatrixRectFunction implements Transformer {
    private final int orientation;
    private final Matrix baseMatrix;
    private final float[] sourcePoints;
    private final Rect frameRect;

    private MatrixRectFunction(int orientation, Matrix baseMatrix, float[] sourcePoints, Rect frameRect) {
        this.orientation = orientation;
        // The matrix, the point array and the frame are held by reference, so later changes to
        // them show up in later transform calls.
        this.baseMatrix = baseMatrix;
        this.sourcePoints = sourcePoints;
        this.frameRect = frameRect;
    }

    public static Transformer create(int orientation, Matrix baseMatrix, float[] sourcePoints, Rect frameRect) {
        return new MatrixRectFunction(orientation, baseMatrix, sourcePoints, frameRect);
    }

    @Override
    public Object transform(Object object) {
        // The input must be a Rect; any other type throws ClassCastException before
        // computeCropMatrix runs.
        return ConfirmPresenter.computeCropMatrix(
            this.orientation,
            this.baseMatrix,
            this.sourcePoints,
            this.frameRect,
            (Rect)object
        );
    }
}
