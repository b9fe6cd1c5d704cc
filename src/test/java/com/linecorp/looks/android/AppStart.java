package com.linecorp.looks.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.linecorp.common.android.growthy.CollectorServer;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.activity.SettingActivity;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.push.PushServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import unnamed.AppComponents;
import unnamed.GLRenderTask;
import unnamed.LookManager;
import unnamed.LooksServer;
import unnamed.NoticeServer;
import unnamed.ObservableValue;

/**
 * The start of the app on its host (not a test of anything; run it by name, see README): on a
 * device with two cameras and free storage, a new user accepts the permissions, the launcher
 * intent starts the app, the first-run guide and the slide tooltip are closed, and from the camera
 * the user closes the notice pop-up, opens the makeup panel and picks a look that the app downloads,
 * takes a photo, opens settings (and from there my category, help, the licences and the debug menu),
 * the gallery and the look's product. Each screen's name is printed and drawn to
 * target/screens/NN-Name.png; the user goes back to the camera after each. The app's servers are
 * the replacements in stubs/server, serving the files in stubs/server/data; what each received is
 * printed at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File("target/screens");
    /**
     * Counts the screens saved so far; it numbers the image files.
     */
    private int screens;
    private ActivityController<CameraActivity> camera;
    private static LooksServer looks;
    private static NoticeServer notices;
    private static PushServer push;
    private static CollectorServer collector;

    /** The servers start, and the settings point the app at them, before the application is created. */
    @BeforeClass
    public static void startServers() throws Exception {
        Path data = Paths.get("stubs/server/data");
        Path served = data.resolve("looks");
        looks = LooksServer.start();
        // Each file under data/looks answers its path; a JSON file's path leaves out ".json", and
        // "SERVER" in it stands for this server's URL.
        try (Stream<Path> files = Files.walk(served)) {
            // The cast lets for-each walk the stream; try-with-resources closes the directory
            // walk.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The separator is replaced so paths are served with "/" on every host.
                String path = "/" + served.relativize(file).toString().replace(File.separatorChar, '/');
                byte[] bytes = Files.readAllBytes(file);
                if (path.endsWith(".json")) {
                    path = path.substring(0, path.length() - ".json".length());
                    bytes = new String(bytes, "UTF-8").replace("SERVER", looks.url()).getBytes("UTF-8");
                }
                looks.put(path, bytes);
            }
        }
        notices = NoticeServer.start();
        notices.reply(200, new String(Files.readAllBytes(data.resolve("notices.json")), "UTF-8"));
        push = PushServer.start();
        collector = CollectorServer.start();
        System.setProperty("looks.api.url", looks.url());
        System.setProperty("looks.notice.url", notices.url());
        System.setProperty("looks.push.url", push.url());
        System.setProperty("looks.growthy.url", collector.url());
    }

    @AfterClass
    public static void stopServers() {
        looks.close();
        notices.close();
        push.close();
        collector.close();
    }

    @Test
    public void start() throws Exception {
        // The host's native graphics abort the JVM if a worker thread decodes the first bitmap
        // (the thumbnails); one decoded here on the main thread avoids it.
        BitmapFactory.decodeFile("stubs/server/data/looks/cdn/thumbs/natural_glow.png");
        // Granted before launch, so the app has every permission it needs and asks for none.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Camera 0 faces back (CAMERA_FACING_BACK is 0) with sensor orientation 90; camera 1 faces
        // front (1) with 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // 200000 blocks in all, 100000 free and available, so taking a photo is not refused for
        // lack of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
        dir.mkdirs();

        // Each screen the app opens by itself: splash with the guide, camera, slide tooltip and the
        // notice pop-up, which comes once the notice server has answered.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Set once the notice pop-up has been closed; until then an empty queue of started screens
        // does not end the loop.
        boolean popup = false;
        while (intent != null) {
            ActivityController<? extends Activity> screen = show(intent);
            // tap() returns false when the view is missing or hidden, so this is harmless on
            // screens other than the guide.
            tap(screen.get(), R.id.closeButton, "closes the first-run guide");
            if (tap(screen.get(), R.id.slide_tooltip_ok_btn, "closes the slide tooltip")) {
                // The tooltip was started for a result; its result code goes back to the camera as
                // on return from the screen.
                shadowOf(camera.get()).receiveResult(intent, shadowOf(screen.get()).getResultCode(), null);
                screen.pause().stop().destroy();
            }
            if (screen.get() instanceof NoticeNotificationActivity) {
                popup = tap(screen.get(), "Close", "closes the notice pop-up");
                screen.pause().stop().destroy();
            }
            intent = next();
            // No screen is pending, but the pop-up is still to come: preview frames are sent until
            // the app starts it.
            if (intent == null && !popup) {
                Intent[] notice = new Intent[1];
                frames(() -> (notice[0] = next()) != null);
                intent = notice[0];
            }
        }

        CameraActivity activity = camera.get();
        LookManager catalogue = AppComponents.getInstance().lookManager;
        // The look list is filled only once the catalogue's CDN base is this server's and loading
        // has finished.
        frames(() -> (looks.url() + "/cdn/").equals(catalogue.baseCdn.get()) && !catalogue.loadingFlag.get());
        tap(activity, R.id.makeup_btn_layout, "opens the makeup panel");
        RecyclerView list = activity.findViewById(R.id.filter_list);
        // Scrolled to first, so that the item's view holder exists when it is tapped.
        int coral = activity.getFilterAdapter().indexOfLook(LookManager.findLookById("coral_daily").get());
        list.scrollToPosition(coral);
        // Lets the list lay out, or findViewHolderForAdapterPosition returns null.
        runLooper(300);
        tap(list.findViewHolderForAdapterPosition(coral).itemView, "picks a look to download");
        // Once downloaded and unpacked, the look is no longer one to download; a tap then uses it.
        frames(() -> looks.requests().contains("/cdn/looks/coral_daily.zip")
                && !catalogue.lookIds.get().contains("coral_daily") && !catalogue.historyIds.get().contains("coral_daily"));
        tap(list.findViewHolderForAdapterPosition(coral).itemView, "uses the downloaded look");
        // Private fields read through reflection: presenter, then lookFilterViewModel, then
        // currentLook.
        ObservableValue<?> current = (ObservableValue<?>) field(activity, "presenter", "lookFilterViewModel", "currentLook");
        frames(() -> "coral_daily".equals(((LookInfo) current.get()).id));
        save(activity);

        // The app takes a photo once the current render task has drawn five frames.
        ObservableValue<?> renderTask = (ObservableValue<?>) field(activity, "presenter", "renderTask");
        frames(() -> renderTask.get() != null && ((GLRenderTask) renderTask.get()).frameCount.get() >= 5);
        tap(activity, R.id.take_btn, "takes a photo");
        // An array holder so the lambda can hand out the intent it found.
        Intent[] confirm = new Intent[1];
        frames(() -> (confirm[0] = next()) != null);
        visit(confirm[0]);
        tap(activity, R.id.btn_more, "opens more");
        tap(activity, R.id.btn_setting, "opens settings");
        visit(next());
        tap(activity, R.id.btn_more, "opens more");
        tap(activity, R.id.btn_gallery, "opens the gallery");
        visit(next());
        tap(activity, R.id.camera_product_layout, "opens the look's product");
        visit(next());

        System.out.println("Looks API and CDN received: " + looks.requests());
        System.out.println("Notice server received: " + notices.requests());
        System.out.println("Push server received " + push.bodies().size() + " registration(s) at /v1/devices: " + push.bodies());
        // A count and timeout of 0 take what the collector has received by now.
        List<CollectorServer.Request> analytics = collector.await(request -> true, 0, 0);
        System.out.println("Analytics collector received " + analytics.size() + " requests: " + analytics);
    }

    /** Opens the screen; the camera starts its preview first. Prints and saves it. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> show(Intent intent) throws Exception {
        // setup() runs create, start and resume on the class named in the intent's component.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // 3 s of looper time, so delayed posts such as the splash wait run before the screen is
        // saved.
        runLooper(3000);
        if (screen.get() instanceof CameraActivity) {
            camera = (ActivityController<CameraActivity>) screen;
            // The preview runs before the screen is saved, so the camera screen is drawn with its
            // frames.
            preview();
        }
        save(screen.get());
        return screen;
    }

    /** The camera goes to the background while the screen shows; back brings the camera again. */
    private void visit(Intent intent) throws Exception {
        // The camera stops as on a device when another screen covers it; it is restarted and given
        // a new surface on return.
        camera.pause().stop();
        ActivityController<? extends Activity> screen = show(intent);
        if (screen.get() instanceof SettingActivity) {
            // Each row that opens a screen of the app.
            for (String row : new String[]{"My category", "Help", "Open-source licences", "Debug menu"}) {
                tap(screen.get(), row, "opens " + row);
                // Each row's screen is opened, saved and closed before the next row.
                back(show(next()));
            }
        }
        back(screen);
        // restart() is needed before start() because the camera was stopped, not destroyed.
        camera.restart().start().resume();
        preview();
    }

    private static void back(ActivityController<? extends Activity> screen) {
        System.out.println("  back");
        // The screen handles back itself; the controller is then taken down whether or not it
        // finished.
        screen.get().onBackPressed();
        runLooper(500);
        screen.pause().stop().destroy();
    }

    /** The next screen the app started, if any. */
    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents without a component are skipped, as show() needs a class name.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static boolean tap(Activity activity, int id, String what) {
        View view = activity.findViewById(id);
        // Only a shown view is tapped; false tells the caller nothing was there.
        return view != null && view.isShown() && tap(view, what);
    }

    /** Taps the clickable view that shows the text. */
    private static boolean tap(Activity activity, String text, String what) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The text must be on the screen, or get(0) throws.
        View view = found.get(0);
        // Text usually sits in a child of the clickable row, so this walks up to the first
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return tap(view, what);
    }

    private static boolean tap(View view, String what) {
        System.out.println("  " + what);
        view.performClick();
        runLooper(1000);
        // Always true; the id version is the one that can return false.
        return true;
    }

    /** The camera's surface appears and its frames come until the preview hides the block view. */
    private void preview() throws Exception {
        // With native graphics the host's surface has no native window; the app only asks if it is valid.
        Surface surface = new Surface(new SurfaceTexture(1)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView view = camera.get().findViewById(R.id.camera_surface);
        // A copy, so a callback that adds or removes callbacks does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        View block = camera.get().findViewById(R.id.camera_block_view);
        frames(() -> !block.isShown());
    }

    /** Sends preview frames from the opened camera until the condition holds. */
    private void frames(BooleanSupplier done) throws Exception {
        // Gives up after 30 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the camera screen waits in vain");
            }
            // Null until the camera is opened; then no frame is sent.
            Object device = field(camera.get(), "presenter", "cameraController", "cameraHandler", "value", "camera");
            if (device != null) {
                Camera.Size size = ((Camera) device).getParameters().getPreviewSize();
                // An NV21 frame is width × height × 3/2 bytes, e.g. 640 × 480 → 460800.
                shadowOf((Camera) device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            }
            // Moves the main looper 20 ms on, so posts that frames and the condition wait for can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Object field(Object owner, String... names) throws Exception {
        // Stops at the first null and returns null.
        for (int i = 0; i < names.length && owner != null; i++) {
            // getDeclaredField only finds fields declared on the runtime class itself, not on its
            // superclasses.
            Field field = owner.getClass().getDeclaredField(names[i]);
            field.setAccessible(true);
            owner = field.get(owner);
        }
        return owner;
    }

    /** Lets the main looper run for the given time, so delayed posts (the splash wait) happen. */
    private static void runLooper(long ms) {
        // Runs in 100 ms steps, so delayed posts fire in order, e.g. 3000 ms is 30 steps; the
        // final idle runs what is due now.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + ++screens + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // At least 1 × 1, as createBitmap throws on a zero width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The number is padded to two digits: screen 3 of CameraActivity →
        // "03-CameraActivity.png".
        File file = new File(dir, String.format("%02d-%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
