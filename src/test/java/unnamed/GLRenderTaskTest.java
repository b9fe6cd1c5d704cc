/*
 * Drives the camera screen end to end under Robolectric. Shadow cameras and granted permissions
 * take the device's place, a fake surface is handed to the preview SurfaceView's callbacks, and
 * preview frames are pushed through the shadow camera into GLRenderTask. Tests check the drawn
 * frame, photo sizes against the screen ratio, and a recording muxed with audio. The helpers poll
 * the main looper and post a marker to the render thread, so assertions run after the queued GL
 * work. The static tracker in UlsTask is cleared before and after each test, so faces do not carry
 * over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.gl.NativeFilterManager;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;
import com.linecorp.looks.android.task.uls.UlsTask;
import com.uls.multifacetrackerlib.UlsMultiTracker;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GLRenderTaskTest {
    /**
     * Kept so tearDown can close the activity this test opened.
     */
    private ActivityController<CameraActivity> controller;
    private CameraPresenter presenter;
    private Camera camera;

    @Before
    public void setUp() {
        // Camera 0 faces back (facing 0) mounted at 90 degrees; camera 1 faces front (facing 1) at
        // 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Camera and audio permissions are granted up front so the activity can open the camera
        // and record without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        forgetTracker();
    }

    /** No camera screen and no tracker holding this test's faces are left to later tests. */
    @After
    public void tearDown() {
        if (controller != null) {
            // Lifecycle calls run in the platform's order before the activity is dropped.
            controller.pause().stop().destroy();
        }
        forgetTracker();
    }

    private static void forgetTracker() {
        // Reflection sets the private static field to null, dropping the tracker and any faces
        // added to it.
        ReflectionHelpers.setStaticField(UlsTask.class, "sharedTracker", null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s; each round runs due main-looper tasks so work
        // posted there from other threads can proceed. The final assert fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the render thread has run what is queued on it. */
    private static void drainRenderThread() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AppComponents.getInstance().lookSync.thread.post(latch::countDown);
        // Fails the test if the render thread has not reached the marker within 10 seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /** Opens the camera screen and shows its surface (360x480, a 3:4 screen) as the device does. */
    private void openCamera() throws Exception {
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        Activity activity = controller.get();
        // presenter is a private field, read by reflection.
        presenter = ReflectionHelpers.getField(activity, "presenter");
        Surface surface = new Surface(new SurfaceTexture(false));
        // Only getSurface is overridden, so the callbacks receive a real Surface backed by a
        // SurfaceTexture.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView view = activity.findViewById(R.id.camera_surface);
        // Every callback on the view's fake holder gets surfaceCreated and then surfaceChanged at
        // 360x480, the order the platform uses.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 360, 480);
        }
        waitFor(() -> presenter.renderTask.get() != null);
        // Walks three private fields (cameraHandler, value, camera) to reach the Camera the
        // controller opened.
        camera = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(presenter.cameraController, "cameraHandler"), "value"), "camera");
        // Frames can only be delivered once the preview has started.
        waitFor(() -> shadowOf(camera).isPreviewing());
        drainRenderThread();
    }

    /** The camera delivers one preview frame; returns once it is drawn. */
    private byte[] frame() throws InterruptedException {
        GLRenderTask task = presenter.renderTask.get();
        // The count is read before the frame is sent, so the wait below is for a new draw.
        int drawn = task.frameCount.get();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One 4:2:0 frame at 12 bits per pixel; for example 640x480 gives 460800 bytes. Its
        // contents stay zero.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(data);
        waitFor(() -> task.frameCount.get() > drawn);
        drainRenderThread();
        return data;
    }

    @Test
    public void previewDrawsCameraFramesWithTheLookAndTheTrackedFace() throws Exception {
        openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The renderer's camera width must match the preview size the camera was given.
        assertEquals(size.width, GLRenderTask.sharedCameraRenderer.getCameraWidth());
        UlsMultiTracker tracker = ReflectionHelpers.getStaticField(UlsTask.class, "sharedTracker");
        // One face rectangle is planted in the shared tracker, so the next frame should carry
        // exactly one face.
        tracker.addFaces(new RectF[] {new RectF(40, 40, 200, 200)}, new int[] {0}, 1);

        byte[] data = frame();

        assertEquals(1, GLRenderTask.sharedCameraRenderer.getFaces().length);
        // The frame's buffer must be handed back to the camera as a callback buffer for reuse.
        assertTrue(shadowOf(camera).getAddedCallbackBuffers().contains(data));
        NativeFilterManager filters = ReflectionHelpers.getField(GLRenderTask.sharedCameraRenderer, "filterManager");
        // A positive width shows the lip LUT texture was loaded by the filter manager.
        assertTrue(filters.getTextureWidth(TextureId.TEXTURE_ID_LIP_LUT) > 0);
    }

    @Test
    public void photoIsSavedAtTheScreenRatio() throws Exception {
        openCamera();
        frame();
        AtomicReference<TakeInfo> taken = new AtomicReference<>();

        // call() starts the capture; the listener receives the TakeInfo once the photo is taken.
        presenter.renderTask.get().takeStream().call().addListener(taken::set);

        // Waits for both the info and a non-empty file.
        waitFor(() -> taken.get() != null && new File(taken.get().filePath).length() > 0);
        assertEquals(360, taken.get().width);
        assertEquals(480, taken.get().height);
        // The photo goes in the same directory as a new image file from AppFileDirs.
        assertTrue(taken.get().filePath.startsWith(AppFileDirs.newImageFile().getParent()));
        // Drained before decoding, so render-thread work for the photo has finished.
        drainRenderThread();
        BufferedImage jpeg = ImageIO.read(new File(taken.get().filePath));
        assertEquals(360, jpeg.getWidth());
        assertEquals(480, jpeg.getHeight());
    }

    @Test
    public void photoHeightFollowsTheRatioNearestTheScreen() throws Exception {
        // 360x620 is nearest 9:16, 360x470 nearest 3:4, 360x370 nearest 1:1.
        int[][] screens = {{620, 640}, {470, 480}, {370, 360}};
        GlRenderThread render = AppComponents.getInstance().lookSync;
        // A surface can only be made once the render thread's GL context exists.
        waitFor(() -> render.glContext.get() != null);
        ConfiguredSource.CameraSettings settings = new ConfiguredSource.CameraSettings(new Size(640, 480),
                Rotation.LANDSCAPE_270, false);
        for (int[] screen : screens) {
            // Each screen gets its own offscreen surface and task; the task is ended at the bottom
            // of the loop so the next screen starts fresh.
            GlSurface surface = GlFactory.createTextureSurface(render.glContext.get(), new SurfaceTexture(false), null,
                    null, true);
            ObservableValue<FaceDetectionTask.DetectionResult> frames = new ObservableValue<>();
            GLRenderTask task = new GLRenderTask(render.thread, surface, 360, screen[0], frames, settings, false);
            // One camera frame without faces reaches the renderer before the photo.
            FaceDetectionTask.DetectionResult frame = new FaceDetectionTask.DetectionResult();
            frame.faces = new FaceDetectionTask.FaceData[0];
            frame.frameData = new byte[640 * 480 * 3 / 2];
            // The frame is reported as 480 wide by 640 high, while its buffer has the byte count
            // of the 640x480 preview.
            frame.cameraWidth = 480;
            frame.cameraHeight = 640;
            frames.set(frame);
            AtomicReference<TakeInfo> taken = new AtomicReference<>();
            task.takeStream().call().addListener(taken::set);
            waitFor(() -> taken.get() != null);
            assertEquals(360, taken.get().width);
            // Worked case: 360/620 is about 0.58, nearest 9:16 (0.5625), giving 360*16/9 = 640;
            // 360/470 is about 0.77, nearest 0.75, giving 480; 360/370 is about 0.97, nearest 1,
            // giving 360.
            assertEquals(screen[1], taken.get().height);
            drainRenderThread();
            task.end();
        }
    }

    @Test
    public void recordingIsMuxedWithItsAudioAndKeepsItsLength() throws Exception {
        // A model the app records through its FFmpeg encoder (the host's MediaCodec gives no output).
        ShadowBuild.setModel("HUAWEI P7-L10");
        openCamera();
        frame();
        AtomicReference<RecodingResult> result = new AtomicReference<>();
        presenter.recodingResultController.result.addListener(result::set);

        presenter.startRecordingSession(null);
        drainRenderThread();
        // Three frames, each followed by 100 ms on the main looper's clock.
        for (int i = 0; i < 3; i++) {
            frame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Two more frames follow the finish call, the second after another 100 ms.
        presenter.finishRecordingSession(null);
        frame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        frame();
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
        // Needs ffmpeg on the host: it writes one second of sine tone as AAC in an ADTS stream to
        // voice.aac in the cache directory.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=1",
                "-c:a", "aac", "-f", "adts", audio.getPath()).inheritIO().start();
        assertTrue(ffmpeg.waitFor(60, TimeUnit.SECONDS));
        // Handing over the audio path lets the controller finish the result, which the listener
        // above receives.
        presenter.recodingResultController.setPath(audio.getPath());

        waitFor(() -> result.get() != null);
        // The test moves the clock 100 ms between frames, from the first frame to the closing one
        // four times (the app's own delayed work may move it further).
        assertTrue(result.get().recodingTime >= 400);
        assertEquals(960, result.get().videoSize.width);
        assertEquals(1280, result.get().videoSize.height);
        assertTrue(new File(result.get().fileNameWithoutSound).length() > 0);
        // ffprobe prints one codec_type per stream with csv=p=0, so "video\naudio" means exactly a
        // video stream followed by an audio stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of",
                "csv=p=0", result.get().fileName).start();
        assertTrue(probe.waitFor(60, TimeUnit.SECONDS));
        assertEquals("video\naudio", new String(probe.getInputStream().readAllBytes()).trim());
    }
}
