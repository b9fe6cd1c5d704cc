/*
 * Runs CameraActivity as SplashActivity starts it, on ShadowCamera with two cameras, granted
 * permissions and registered storage. The test creates the camera surface by hand and pushes
 * preview frames into the shadow camera until the presenter's render task has drawn enough frames.
 * Screens the camera starts for a result are collected from its shadow and matched by class. Tests
 * cover deep links, shutter and keys, the timer, video recording, camera switch and aspect ratio,
 * tones, beauty and looks, the more menu and the back chain, refused permissions and full storage,
 * a countdown on back, and event looks.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.ResultCodes;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.ExposureView;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import unnamed.AppComponents;
import unnamed.EventBus;
import unnamed.GLRenderTask;
import unnamed.GrowthyAnalytics;
import unnamed.LooksServer;
import unnamed.LookManager;
import unnamed.PrefsStore;
import unnamed.Subscribe;

/**
 * The camera screen, opened with the intent SplashActivity sends, on Robolectric's camera and the
 * rendering stand-ins; the test plays the surface and the camera's preview frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * One LooksServer for the whole class answers for all four of the app's server URLs.
     */
    private static LooksServer server;
    private ActivityController<CameraActivity> controller;
    /**
     * Screens drained from the shadow by find but not yet matched; keeping them lets a later
     * lookup for another screen still see them.
     */
    private final List<ShadowActivity.IntentForResult> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LooksServer.start();
        // The properties are set before any test builds an activity, so each endpoint the app
        // reads from them points at the local server.
        for (String key : new String[]{"looks.api.url", "looks.push.url", "looks.notice.url", "looks.growthy.url"}) {
            System.setProperty(key, server.url());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void setUp() {
        // Camera 0 faces back at 90 degrees and camera 1 faces front at 270; the id doubles as the
        // facing value (0 back, 1 front in Camera.CameraInfo).
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // 100000 of 200000 blocks free; storage(0) later fills the external storage to refuse a
        // photo.
        storage(100000);
        PrefsStore prefs = PrefsStore.getInstance();
        // Defaults that launch onto the plain camera: no first-run guide, timer off, ratio 2, and
        // the slide tooltip recorded as just shown so it is not due.
        prefs.putBoolean2("guide_first_start", false);
        prefs.putInt2("timer_mode", 0);
        prefs.putInt2("camera_ratio", 2);
        prefs.putLong2("last_slide_tooltip_shown_time", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // The looper runs another 200 ms after teardown so posts made while the screen closed run
        // inside this test.
        controller.pause().stop().destroy();
        run(200);
    }

    private static void storage(int freeBlocks) {
        // Only the external storage's free blocks vary; the data directory keeps 100000 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, freeBlocks, freeBlocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
    }

    /**
     * Advances the main looper in 50 ms steps, running delayed posts that fall due; the time
     * rounds up to a multiple of 50, so 300 gives six steps and 10 gives one.
     */
    private static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Polls the condition for up to 30 s of wall time, and fail ends the test on timeout. Each
     * round advances the main looper 20 ms and sleeps 10 ms of real time, so work on other threads
     * can progress between checks.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the splash screen with the link (or the launcher intent) and the camera it starts. */
    private CameraActivity launch(String link) {
        // A null link gives an empty intent for a plain start; otherwise a VIEW intent carries the
        // deep link to the splash.
        Intent intent = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling past splashDelay lets the splash's delayed start of the camera run; the intent it
        // started is then built into the camera screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelay + 100));
        controller = Robolectric.buildActivity(CameraActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Hears the analytics SDK's custom events on its event bus, as its online manager does. */
    public static final class EventLog {
        /**
         * Copy-on-write, so a test can iterate while the bus adds events without a
         * ConcurrentModificationException.
         */
        final List<JSONObject> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) throws Exception {
            // Only events whose class is named GrowthyCustomEvent are kept; toJson is called by
            // reflection and just its params object is stored.
            if ("GrowthyCustomEvent".equals(event.getClass().getSimpleName())) {
                Method toJson = event.getClass().getMethod("toJson");
                toJson.setAccessible(true);
                events.add(((JSONObject) toJson.invoke(event)).getJSONObject("params"));
            }
        }

        /** The L_TOOL of the last CLICK event for the look. */
        String lastClickTool(String look) throws Exception {
            // Later matches overwrite earlier ones, so the result is the last CLICK for the look;
            // null when there is none.
            String tool = null;
            for (JSONObject event : events) {
                if ("CLICK".equals(event.getString("L_TAG")) && look.equals(event.optString("L_FILTER"))) {
                    tool = event.getString("L_TOOL");
                }
            }
            return tool;
        }
    }

    private static EventLog eventLog() throws Exception {
        // The bus is reached through GrowthyAnalytics' private static growthyManager and its
        // growthyContext. Every step is reflective, so launch must have set the manager up first.
        java.lang.reflect.Field manager = GrowthyAnalytics.class.getDeclaredField("growthyManager");
        manager.setAccessible(true);
        Object context = field(manager.get(null), "growthyContext");
        Method bus = context.getClass().getMethod("getEventBus");
        bus.setAccessible(true);
        EventLog log = new EventLog();
        ((EventBus) bus.invoke(context)).register(log);
        return log;
    }

    private static Camera camera(CameraActivity activity) throws Exception {
        // The open Camera lies behind cameraController.cameraHandler.value.camera; the fields are
        // read one by one.
        return (Camera) field(field(field(activity.presenter.cameraController, "cameraHandler"), "value"), "camera");
    }

    /** The surface appears, the camera opens and sends frames until the preview is drawn. */
    private static void preview(CameraActivity activity) throws Exception {
        // The render task before the surface appears; the preview counts as started once the
        // presenter has replaced it with a new one.
        GLRenderTask before = activity.presenter.renderTask.get();
        // A Surface built on a SurfaceTexture gives the callbacks a real Surface object to take
        // from the holder.
        Surface surface = new Surface(new SurfaceTexture(1));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView view = activity.findViewById(R.id.camera_surface);
        // The callbacks are copied first, so a callback that adds or removes callbacks while it
        // runs does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            // Layout can leave the view at 0 in size, so 320 by 427, a 3:4 size, is the floor
            // given to surfaceChanged.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Math.max(view.getWidth(), 320),
                    Math.max(view.getHeight(), 427));
        }
        // frames also requires that the new task has drawn five frames and that the block view is
        // hidden.
        frames(activity, () -> activity.presenter.renderTask.get() != before);
    }

    /** Sends preview frames (the recorder and the renderer work per frame) until the condition holds. */
    private static void feed(CameraActivity activity, BooleanSupplier done) {
        // Each round pushes one frame if a camera is open and then tests the condition, so the
        // condition always sees the frame just sent.
        waitFor(() -> {
            try {
                Camera camera = camera(activity);
                if (camera != null) {
                    // A buffer of width × height × 3/2 bytes, the size of a 4:2:0 YUV frame; a
                    // 640×480 preview, for example, gives 460800 bytes.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
                }
            } catch (Exception e) {
                // Wrapped because BooleanSupplier cannot throw the checked exceptions that
                // reflection declares.
                throw new RuntimeException(e);
            }
            return done.getAsBoolean();
        });
    }

    /** Sends preview frames until the camera is ready, the preview is drawn and the condition holds. */
    private static void frames(CameraActivity activity, BooleanSupplier done) {
        // The camera must first report ready for capture. Then frames go until the caller's
        // condition holds, the render task has drawn at least five frames, and the camera block
        // view is hidden.
        waitFor(() -> activity.presenter.cameraController.isReadyForCapture());
        feed(activity, () -> {
            GLRenderTask task = activity.presenter.renderTask.get();
            return done.getAsBoolean() && task != null && task.frameCount.get() >= 5
                    && !activity.presenter.cameraBlockViewModel.visible.get();
        });
    }

    /** Comes back from another screen: the camera and the preview start again. */
    private void comeBack(CameraActivity activity) throws Exception {
        // The camera stops as the confirm screen opens; the screen is left once that stop is done,
        // as on a device, where the new screen takes longer to show than the camera to close.
        Object cameraController = activity.presenter.cameraController;
        waitFor(() -> {
            try {
                // The private state field is compared through String.valueOf, so any value whose
                // text is OFF matches.
                return "OFF".equals(String.valueOf(field(cameraController, "state")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Pause and stop, then restart, start and resume replay leaving for another screen and
        // coming back; preview then recreates the surface and waits for a new render task.
        controller.pause().stop().restart().start().resume();
        preview(activity);
    }

    private ShadowActivity.IntentForResult find(CameraActivity activity, Class<?> screen) {
        // Drains every result intent the shadow holds into started, then removes and returns the
        // first whose class matches. Others stay for later calls, and the result is null when none
        // matches yet.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                // The method returns right after the removal, so the for-each loop never goes on
                // over the modified list.
                started.remove(next);
                return next;
            }
        }
        return null;
    }

    private ShadowActivity.IntentForResult waitForScreen(CameraActivity activity, Class<?> screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // The one-element array carries find's result out of the lambda.
        waitFor(() -> (found[0] = find(activity, screen)) != null);
        return found[0];
    }

    private static void click(CameraActivity activity, int id) {
        // performClick returns true only when a click listener ran, so the assert catches a view
        // without one; the 300 ms of looper time then lets the click's posts run.
        assertTrue(activity.findViewById(id).performClick());
        run(300);
    }

    private static int visibility(CameraActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String alert() {
        // The title of the newest dialog, which tells which alert the screen showed.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title_text)).getText().toString();
    }

    @Test
    public void deepLinkOpensTheCameraOnItsCategoryAndLook() {
        CameraActivity camera = launch("looks://category?name=party&lookName=a4_seoul_01");
        waitFor(() -> "a4_seoul_01".equals(camera.presenter.lookFilterViewModel.currentLook.get().id));
        // The deep link names both the category and the look; the look is awaited, and the
        // category is checked once the look is set.
        assertEquals("party", camera.presenter.categoryController.selectedCategory.get().getId());
    }

    @Test
    public void shutterAndKeysTakePhotosForTheConfirmScreenAndComingBackResumesThePreview() throws Exception {
        CameraActivity camera = launch(null);
        preview(camera);
        ((ExposureView) camera.findViewById(R.id.exposure_view)).setPercent(0.25f);
        click(camera, R.id.take_btn);
        ShadowActivity.IntentForResult confirm = waitForScreen(camera, ConfirmActivity.class);
        // A photo gives the confirm request code, a file that exists on disk, no recording result,
        // and the exposure within 0.001.
        assertEquals(ResultCodes.CODE_CONFIRM, confirm.requestCode);
        ConfirmParam param = confirm.intent.getParcelableExtra("param");
        assertTrue(new File(param.takeInfo.filePath).exists());
        assertNull(param.recodingResult.get());
        assertEquals(0.25f, param.exposure, 0.001f);

        comeBack(camera);
        // After coming back, volume down and then the camera key each take another photo;
        // onKeyDown must report both keys as handled.
        assertTrue(camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        waitForScreen(camera, ConfirmActivity.class);
        comeBack(camera);
        assertTrue(camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        waitForScreen(camera, ConfirmActivity.class);
    }

    @Test
    public void timerCyclesOffTwoAndFiveSecondsTakesAtTheEndAndStopCancels() throws Exception {
        CameraActivity camera = launch(null);
        preview(camera);
        // setUp stores mode 0, and each tap moves it one step, 0 → 1 → 2 → 0 → 1, leaving mode 1
        // for the shots below.
        for (int mode : new int[]{1, 2, 0, 1}) {
            click(camera, R.id.btn_timer);
            assertEquals(mode, PrefsStore.getInstance().getInt("timer_mode", -1));
        }
        click(camera, R.id.take_btn);
        assertEquals(View.VISIBLE, visibility(camera, R.id.timer_remain_text_view));
        // Stopping during the countdown hides it, and 3 s of looper time pass with no confirm
        // screen.
        click(camera, R.id.timer_stop_btn);
        assertEquals(View.GONE, visibility(camera, R.id.timer_remain_text_view));
        run(3000);
        assertNull(find(camera, ConfirmActivity.class));

        // In mode 1 no confirm screen exists at 1.5 s, but one appears after 0.7 s more, so the
        // shot comes about two seconds after the tap.
        click(camera, R.id.take_btn);
        run(1500);
        assertNull(find(camera, ConfirmActivity.class));
        run(700);
        waitForScreen(camera, ConfirmActivity.class);
    }

    @Test
    public void videoModeRecordsStopsIntoTheConfirmScreenAndCancels() throws Exception {
        // The device's AAC encoder, which the recorded sound is written with.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.aac").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)).build()).build());
        // The encoder copies input to output as given, so audio written while recording passes
        // through unchanged.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        CameraActivity camera = launch(null);
        preview(camera);
        click(camera, R.id.video_mode_btn);
        assertEquals(View.VISIBLE, visibility(camera, R.id.record_btn));
        click(camera, R.id.record_btn);
        // Recording has begun once recodingBeginTime is nonzero; frames are pushed until then.
        frames(camera, () -> camera.presenter.recodingInfo.get().recodingBeginTime != 0);
        run(600);
        click(camera, R.id.stop_recoding_btn);
        ShadowActivity.IntentForResult[] confirm = new ShadowActivity.IntentForResult[1];
        // Frames keep going while the test waits, because the recorder works per frame; the wait
        // ends when the confirm screen is started.
        feed(camera, () -> (confirm[0] = find(camera, ConfirmActivity.class)) != null);
        ConfirmParam param = confirm[0].intent.getParcelableExtra("param");
        assertNotNull(param.recodingResult.get());

        comeBack(camera);
        click(camera, R.id.record_btn);
        frames(camera, () -> camera.presenter.recodingInfo.get().recodingBeginTime != 0);
        // Cancel clears isRecoding at once, but the session ends only after more frames; no
        // confirm screen follows.
        click(camera, R.id.cancel_recoding_btn);
        assertFalse(camera.presenter.recodingInfo.get().isRecoding);
        feed(camera, () -> camera.presenter.recordingSession.get().isEnded());
        run(3000);
        assertNull(find(camera, ConfirmActivity.class));
    }

    @Test
    public void switchesCameraAndCyclesTheAspectRatio() throws Exception {
        CameraActivity camera = launch(null);
        preview(camera);
        // Camera 1, the front one in setUp, is opened first; after the switch, camera 0 must be
        // opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(camera, R.id.btn_camera_switch);
        frames(camera, () -> ShadowCamera.getLastOpenedCameraId() == 0);

        View surface = camera.findViewById(R.id.camera_surface);
        int width = surface.getWidth();
        int root = camera.findViewById(R.id.camera_root_layout).getHeight();
        // Starting from ratio 2, taps go to 3, 1, then back to 2. The surface height is the width
        // for 3, the root layout height for 1, and width × 4 / 3 for 2; a width of 720, for
        // example, gives 720, the root height, then 960.
        int[] ratios = {3, 1, 2};
        int[] heights = {width, root, width * 4 / 3};
        for (int i = 0; i < ratios.length; i++) {
            click(camera, R.id.btn_change_preview_size);
            assertEquals(ratios[i], PrefsStore.getInstance().getInt("camera_ratio", -1));
            assertEquals(heights[i], surface.getLayoutParams().height);
            // An always-true condition still waits for the camera to be ready and the preview
            // drawn again after each change.
            frames(camera, () -> true);
        }
    }

    @Test
    public void tonesBeautyLooksAndTheirIntensities() throws Exception {
        CameraActivity camera = launch(null);
        EventLog events = eventLog();
        preview(camera);
        String tone = AppComponents.getInstance().lookSettings.getSelectedTone().getId();
        View gestures = camera.findViewById(R.id.gesture_handle_view);
        long t = SystemClock.uptimeMillis();
        // A horizontal swipe from x = 300 to x = 100 on the gesture view changes the selected
        // tone, and the new tone is stored as last_used_tone.
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        run(300);
        String next = AppComponents.getInstance().lookSettings.getSelectedTone().getId();
        assertNotEquals(tone, next);
        assertEquals(next, PrefsStore.getInstance().getString("last_used_tone", null));

        click(camera, R.id.tone_btn_layout);
        assertEquals(View.VISIBLE, visibility(camera, R.id.tone_panel));
        View toneIntensity = camera.findViewById(R.id.tone_intensity_seekbar);
        // A touch at x = 0 on the seek bar sets the intensity to 0, stored per tone under
        // tone_filter_ plus the tone id.
        toneIntensity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        toneIntensity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 5, 0));
        assertEquals(0f, AppComponents.getInstance().lookSettings.getSelectedTone().getIntensity(), 0.001f);
        assertEquals(0, PrefsStore.getInstance().getInt("tone_filter_" + next, -1));

        click(camera, R.id.beauty_btn);
        assertEquals(View.VISIBLE, visibility(camera, R.id.beauty_panel));
        // Opening beauty makes the tone panel INVISIBLE, while opening makeup below makes beauty
        // GONE.
        assertEquals(View.INVISIBLE, visibility(camera, R.id.tone_panel));
        View skin = camera.findViewById(R.id.skin_beauty_seekbar);
        skin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        skin.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 5, 0));
        assertEquals(0, PrefsStore.getInstance().getInt("beauty_skin_intensity", -1));

        click(camera, R.id.makeup_btn_layout);
        assertEquals(View.VISIBLE, visibility(camera, R.id.makeup_panel));
        assertEquals(View.GONE, visibility(camera, R.id.beauty_panel));
        // The built-in look, bundled in the assets, needs no download.
        LookInfo glow = LookManager.findLookById("natural_glow").get();
        RecyclerView looks = camera.findViewById(R.id.filter_list);
        // The adapter position is scrolled to and the looper run so the item's view holder exists
        // before it is clicked.
        int position = camera.getFilterAdapter().indexOfLook(glow);
        looks.scrollToPosition(position);
        run(300);
        looks.findViewHolderForAdapterPosition(position).itemView.performClick();
        run(300);
        assertEquals(glow, camera.presenter.lookFilterViewModel.currentLook.get());
        // In photo mode the click event's L_TOOL is PHOTO; the click after switching to video mode
        // below must record VIDEO.
        assertEquals("PHOTO", events.lastClickTool(glow.id));
        // Picking the look again opens its parts, with the whole look first; the slider sets its
        // intensity.
        looks.findViewHolderForAdapterPosition(position).itemView.performClick();
        run(300);
        assertEquals(View.VISIBLE, visibility(camera, R.id.part_makeup_part_list));
        String part = camera.presenter.partMakeupPanel.partMakeupInfo.get().getPartCode();
        View intensity = camera.findViewById(R.id.intensity_seekbar);
        intensity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        intensity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 5, 0));
        // The part's intensity is read from lookService by look and part code, and the touch at x
        // = 0 must have set it to 0.
        assertEquals(0f, AppComponents.getInstance().lookService.getPartPowers(glow).get(part).get(), 0.001f);

        click(camera, R.id.video_mode_btn);
        int natural = camera.getFilterAdapter().indexOfLook(LookManager.NATURAL_LOOK);
        looks.scrollToPosition(natural);
        run(300);
        looks.findViewHolderForAdapterPosition(natural).itemView.performClick();
        run(300);
        assertEquals("VIDEO", events.lastClickTool(LookManager.NATURAL_LOOK.id));
    }

    @Test
    public void moreMenuProductGalleryTooltipsAndTheBackChain() throws Exception {
        // Clearing the tooltip time makes the slide tooltip due, so the camera starts it for a
        // result once the preview is up.
        PrefsStore.getInstance().putLong2("last_slide_tooltip_shown_time", 0L);
        CameraActivity camera = launch(null);
        preview(camera);
        assertEquals(ResultCodes.CODE_SLIDE_TOOLTIP, waitForScreen(camera, SlideTooltipActivity.class).requestCode);

        click(camera, R.id.btn_more);
        assertEquals(View.VISIBLE, visibility(camera, R.id.more_btn_panel));
        click(camera, R.id.btn_setting);
        waitForScreen(camera, SettingActivity.class);
        click(camera, R.id.btn_more);
        click(camera, R.id.btn_gallery);
        waitForScreen(camera, GalleryActivity.class);

        // The product panel's action is enabled on the presenter so the tap on the product layout
        // can open the shop.
        camera.presenter.productPanelController.actionEnabled.setValue(true);
        click(camera, R.id.camera_product_layout);
        waitForScreen(camera, ShopActivity.class);

        // Selecting CITY_LOOK starts the event-look tooltip with its own request code.
        camera.presenter.lookFilterViewModel.selectLook(LookManager.CITY_LOOK);
        assertEquals(ResultCodes.CODE_EVENT_LOOK_TOOLTIP, waitForScreen(camera, SlideTooltipActivity.class).requestCode);
        camera.presenter.lookFilterViewModel.selectLook(LookManager.NATURAL_LOOK);

        // Back closes one layer at a time, checked in turn: beauty, the more panel, makeup, tone.
        // Only when nothing is open does back finish the screen.
        click(camera, R.id.btn_more);
        click(camera, R.id.makeup_btn_layout);
        click(camera, R.id.beauty_btn);
        camera.onBackPressed();
        assertEquals(View.GONE, visibility(camera, R.id.beauty_panel));
        click(camera, R.id.btn_more);
        camera.onBackPressed();
        assertEquals(View.GONE, visibility(camera, R.id.more_btn_panel));
        click(camera, R.id.makeup_btn_layout);
        camera.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(camera, R.id.makeup_panel));
        click(camera, R.id.tone_btn_layout);
        camera.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(camera, R.id.tone_panel));
        assertFalse(camera.isFinishing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void permissionsAreAskedTheirRefusalShownAndAFullStorageRefusesThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        CameraActivity camera = launch(null);
        // With both permissions refused, launch asks for CAMERA; a denial answered on request code
        // 1 shows the camera alert.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(camera.getString(R.string.alert_error_use_camera), alert());

        // Video mode asks for RECORD_AUDIO; its denial comes back on request code 2 and shows the
        // microphone alert.
        click(camera, R.id.video_mode_btn);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        camera.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(camera.getString(R.string.alert_error_use_microphone_privacy), alert());

        // With the camera granted and 0 free blocks, a shot shows the storage alert and no confirm
        // screen is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(camera, R.id.photo_mode_btn);
        storage(0);
        preview(camera);
        click(camera, R.id.take_btn);
        assertEquals(camera.getString(R.string.alert_error_use_camera_storage), alert());
        assertNull(find(camera, ConfirmActivity.class));
    }

    @Test
    public void backStopsARunningCountdownBeforeItClosesAPanel() throws Exception {
        PrefsStore.getInstance().putInt2("timer_mode", 1);
        CameraActivity camera = launch(null);
        preview(camera);
        click(camera, R.id.beauty_btn);
        click(camera, R.id.take_btn);
        camera.onBackPressed();
        // The first back resets the countdown's start time to 0 and leaves the beauty panel open;
        // the second back closes the panel.
        assertEquals(0L, (long) camera.presenter.takePhotoController.takeTask.get().startTime.get());
        assertEquals(View.VISIBLE, visibility(camera, R.id.beauty_panel));
        camera.onBackPressed();
        assertEquals(View.GONE, visibility(camera, R.id.beauty_panel));
        // 3 s pass the two-second countdown of mode 1, and still no photo is taken and the screen
        // stays open.
        run(3000);
        assertNull(find(camera, ConfirmActivity.class));
        assertFalse(camera.isFinishing());
    }

    @Test
    public void anEventLookRecordsVideoOnlyAndLeavingItBringsThePhotoModeBack() {
        CameraActivity camera = launch(null);
        // An event look switches to video mode and hides the photo button; selecting the natural
        // look brings photo mode and the shutter back.
        camera.presenter.lookFilterViewModel.selectLook(LookManager.CITY_LOOK);
        run(300);
        assertFalse(camera.presenter.takeModeController.photoMode.get());
        assertEquals(View.VISIBLE, visibility(camera, R.id.record_btn));
        assertEquals(View.INVISIBLE, visibility(camera, R.id.photo_mode_btn));
        camera.presenter.lookFilterViewModel.selectLook(LookManager.NATURAL_LOOK);
        run(300);
        assertTrue(camera.presenter.takeModeController.photoMode.get());
        assertEquals(View.VISIBLE, visibility(camera, R.id.take_btn));
        assertEquals(View.VISIBLE, visibility(camera, R.id.photo_mode_btn));
    }
}
