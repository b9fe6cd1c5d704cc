package unnamed;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.FrameRenderer;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.model.RecodingEndInfo;

import java.nio.FloatBuffer;

/**
 * Encodes the frames of one recording into a new video file. All calls come from the GL thread,
 * with the preview surface current.
 */
public interface FrameRecorder {
    /**
     * width x height is the encoded frame (16-aligned), outputSize the size reported at the end.
     * previewSurface is the surface current on the GL thread; when restorePreview is set it is made
     * current again after each encoded frame.
     */
    void start(Rotation deviceOrientation, Rotation orientation, Size outputSize, int width, int height,
               VideoRecorder.RecodingRequest request, GlSurface previewSurface, boolean restorePreview,
               int frameRate, boolean highQuality);

    /**
     * Draws textureId (width x height) through renderer into the video at timestampMs from the
     * start of the recording.
     */
    void drawFrame(int textureId, int width, int height, FrameRenderer renderer, FloatBuffer vertexBuffer,
                   FloatBuffer textureBuffer, long timestampMs, int faceNum);

    /**
     * Finishes the file; onEnd, when not null, gets its path, size, length and last face count.
     */
    void stop(ValueCallback2<RecodingEndInfo> onEnd);
}
