/*
 * Debug helper that runs the multi-face tracker on one image file from external storage and writes
 * each detected face's 2D shape, pose and 3D shape as comma-separated text to a file there. run
 * starts the work on a new thread. The worker converts the bitmap to NV21 bytes, activates and
 * initialises the tracker, then detects and updates faces before dumping the results.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.gl.GlNativeHelper;
import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class FaceTrackDumper {

    static byte[] bitmapToYuv(int w, int h, Bitmap bmp) {
        final int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        // YUV420SP needs a full-size luma plane plus half-size interleaved chroma, so a 640x480
        // image takes 460,800 bytes.
        final byte[] data = new byte[w * h * 3 / 2];
        GlNativeHelper.encodeYUV420SP(data, pix, w, h);
        // The bitmap is recycled here, so callers must not use it afterwards.
        bmp.recycle();
        return data;
    }

    private static void dumpTrackingToFile() {
        UlsMultiTracker tracker = new UlsMultiTracker(LooksApp.getAppContext(),
                3, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
        String license = "YOUR_ULS_ACTIVATION_KEY";
        // Activation must succeed before initialise; otherwise the thread ends with a
        // RuntimeException.
        if(!tracker.activate(license)){
            throw new RuntimeException("Activation key failed");
        }
        tracker.initialise();

        tracker.setTrackMode(UlsTrackerMode.TRACK_FACE_AND_POSE);

        Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/input.png");

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] image = bitmapToYuv(w, h, bitmap);


        int inc = 0;
        tracker.findFacesAndAdd(image, w, h, inc, UlsMultiTracker.ImageDataType.NV21);
        // update returns the tracked face count, which bounds the face indices passed to getShape,
        // getPose and getShape3D below.
        int nfaces = tracker.update(image, w, h, UlsMultiTracker.ImageDataType.NV21);

        try {
            FileOutputStream os = new FileOutputStream("/sdcard/dots.txt");
            PrintWriter pw = new PrintWriter(os);
            // Each face yields three lines, with every value followed by a comma and a space.
            for (int i = 0; i < nfaces; i++) {
                float[] shape = tracker.getShape(i);
                for (float v : shape) pw.append(String.valueOf(v)).append(", ");
                pw.append("\n");
                float[] pose = tracker.getPose(i);
                for (float v : pose) pw.append(String.valueOf(v)).append(", ");
                pw.append("\n");
                float[] shape3d = tracker.getShape3D(i);
                for (float v : shape3d) pw.append(String.valueOf(v)).append(", ");
                pw.append("\n");
            }
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void run() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dumpTrackingToFile();
            }
        }).start();
    }
}
