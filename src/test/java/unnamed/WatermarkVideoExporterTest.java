package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.Counter;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.VideoCropInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatermarkVideoExporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs the host's ffmpeg (or ffprobe) and returns what it writes to its output. */
    private static byte[] run(String... command) throws Exception {
        // Errors go straight to the test's output, so an unread error pipe can never fill and
        // stall the process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Fails rather than hangs if the process has not ended within 60 s.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return out.toByteArray();
    }

    @Test
    public void exportWithCropWritesTheCroppedVideo() throws Exception {
        // One second at 20 fps, 320x640: the upper half white, the lower half black.
        File input = folder.newFile("in.mp4");
        // ffmpeg and ffprobe must be on the path.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:s=320x640:r=20:d=1",
                "-vf", "drawbox=x=0:y=0:w=320:h=320:color=white:t=fill", "-pix_fmt", "yuv420p", input.getPath());
        File output = new File(folder.getRoot(), "out.mp4");
        // The square from row 160 to 480, as the confirm screen's crop describes it (output to
        // input pixels).
        VideoCropInfo crop = new VideoCropInfo(320, 320, new Matrix(), new float[] {1, 0, 0, 0, 1, 160, 0, 0, 1},
                new Rect(0, 0, 320, 320));
        AtomicReference<String> done = new AtomicReference<>();

        WatermarkVideoExporter.exportVideo(output.getPath(), input.getPath(), new Size(320, 640), DisplayMode.NORMAL,
                new Counter(1000), true, 20, new ObservableValue2<>(crop), true, done::set);

        // Up to about 30 s for the export to finish.
        for (int i = 0; i < 3000 && done.get() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(output.getPath(), done.get());
        // 320x320 and all 20 frames of the input's one second.
        assertEquals("320,320,20", new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
                "-show_entries", "stream=width,height,nb_read_frames", "-of", "csv=p=0", output.getPath())).trim());
        byte[] frame = run("ffmpeg", "-v", "error", "-i", output.getPath(), "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "gray", "-");
        // Gray bytes are row * 320 + column. Output row 80 comes from input row 240 (white), row
        // 240 from row 400 (black); the margins allow for compression.
        assertTrue((frame[80 * 320 + 160] & 0xff) > 200);
        assertTrue((frame[240 * 320 + 160] & 0xff) < 50);
    }

    @Test
    public void watermarkKeepsItsPaddingFromTheCorner() {
        Bitmap source = WatermarkVideoExporter.decodeResourceBitmap(null, R.drawable.watermark);
        // Drawn against the bottom-right corner of a 720x1280 recording: 15% of the short side
        // (108 x 32) plus longer/60 to the right and longer/30 below it.
        Bitmap portrait = WatermarkVideoExporter.createWatermarkBitmapScaled(720, 1280, null, source,
                DisplayMode.NORMAL, null, false);
        // 1280/60 is 21.3 and 1280/30 is 42.7, taken as 21 and 42.
        assertEquals(108 + 21, portrait.getWidth());
        assertEquals(32 + 42, portrait.getHeight());
        // Sideways the two paddings trade places.
        Bitmap landscape = WatermarkVideoExporter.createWatermarkBitmapScaled(1280, 720, null, source,
                DisplayMode.NORMAL, null, true);
        assertEquals(108 + 42, landscape.getWidth());
        assertEquals(32 + 21, landscape.getHeight());
        // An export sizes it by the part of the frame the crop covers, without padding.
        VideoCropInfo crop = new VideoCropInfo(320, 320, new Matrix(), new float[9], new Rect(0, 0, 320, 240));
        Bitmap cropped = WatermarkVideoExporter.createWatermarkBitmap(320, 320, null, source, DisplayMode.NORMAL, crop);
        // 15% of the crop's 240-row side is 36; 108:32 scaled to 36 wide gives 10.7, taken as 10.
        assertEquals(36, cropped.getWidth());
        assertEquals(10, cropped.getHeight());
    }
}
