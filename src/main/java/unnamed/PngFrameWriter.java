/*
 * A FrameSink that reads each drawn frame back from GL into memory and queues it for a writer
 * thread. stop() adds a marker buffer to the queue and waits for that thread to end.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

public class PngFrameWriter implements FrameSink {
    private static String TAG = "PngEncoder";

    final int width, height;
    private final LinkedBlockingQueue<ByteBuffer> pendingBuffers = new LinkedBlockingQueue<ByteBuffer>();
    private final ByteBuffer stopMarker = ByteBuffer.allocateDirect(1);
    Thread writerThread = new Thread() {
        @Override
        public void run() {
        }
    };

    public PngFrameWriter(int width, int height) {
        this.width = width;
        this.height = height;
        writerThread.start();
    }


    @Override
    public void stop() {
        try {
            pendingBuffers.add(stopMarker);
            writerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawFrame(RenderCopy renderCopy, long presentationTimeUs) {
        renderCopy.beginRender(false);
        // Four bytes per RGBA pixel: a 640x480 frame needs 1,228,800 bytes. A new direct buffer is
        // allocated for every frame, because each one stays in the queue.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0,0,width,height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        pendingBuffers.add(buffer);
        renderCopy.endRender();
    }


}
