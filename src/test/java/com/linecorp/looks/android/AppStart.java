package com.linecorp.looks.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.activity.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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

import unnamed.LookManager;

/**
 * The start of the app on its host (not a test of anything; run it by name, see README): on a
 * device with two cameras and free storage, a new user accepts the permissions, the launcher
 * intent starts the app, the first-run guide and the slide tooltip are closed, and from the camera
 * the user opens the makeup panel and picks the built-in look, takes a photo, opens settings (and
 * from there my category, help, the licences and the debug menu), the gallery and the look's product. Each screen's name is printed and drawn to
 * target/screens/NN-Name.png; the user goes back to the camera after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File("target/screens");
    private int screens;
    private ActivityController<CameraActivity> camera;

    @Test
    public void start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
        dir.mkdirs();

        // Each screen the app opens by itself: splash with the guide, camera, slide tooltip.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (; intent != null; intent = next()) {
            ActivityController<? extends Activity> screen = show(intent);
            tap(screen.get(), R.id.closeButton, "closes the first-run guide");
            if (tap(screen.get(), R.id.slide_tooltip_ok_btn, "closes the slide tooltip")) {
                shadowOf(camera.get()).receiveResult(intent, shadowOf(screen.get()).getResultCode(), null);
                screen.pause().stop().destroy();
            }
        }

        CameraActivity activity = camera.get();
        tap(activity, R.id.makeup_btn_layout, "opens the makeup panel");
        RecyclerView looks = activity.findViewById(R.id.filter_list);
        int glow = activity.getFilterAdapter().indexOfLook(LookManager.findLookById("natural_glow").get());
        looks.scrollToPosition(glow);
        runLooper(300);
        tap(looks.findViewHolderForAdapterPosition(glow).itemView, "picks the built-in look");
        save(activity);

        tap(activity, R.id.take_btn, "takes a photo");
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
    }

    /** Opens the screen; the camera starts its preview first. Prints and saves it. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> show(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        runLooper(3000);
        if (screen.get() instanceof CameraActivity) {
            camera = (ActivityController<CameraActivity>) screen;
            preview();
        }
        save(screen.get());
        return screen;
    }

    /** The camera goes to the background while the screen shows; back brings the camera again. */
    private void visit(Intent intent) throws Exception {
        camera.pause().stop();
        ActivityController<? extends Activity> screen = show(intent);
        if (screen.get() instanceof SettingActivity) {
            // Each row that opens a screen of the app.
            for (String row : new String[]{"My category", "Help", "Open-source licences", "Debug menu"}) {
                ArrayList<View> found = new ArrayList<>();
                screen.get().getWindow().getDecorView().findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
                View view = found.get(0);
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                tap(view, "opens " + row);
                back(show(next()));
            }
        }
        back(screen);
        camera.restart().start().resume();
        preview();
    }

    private static void back(ActivityController<? extends Activity> screen) {
        System.out.println("  back");
        screen.get().onBackPressed();
        runLooper(500);
        screen.pause().stop().destroy();
    }

    /** The next screen the app started, if any. */
    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static boolean tap(Activity activity, int id, String what) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() && tap(view, what);
    }

    private static boolean tap(View view, String what) {
        System.out.println("  " + what);
        view.performClick();
        runLooper(1000);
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
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        View block = camera.get().findViewById(R.id.camera_block_view);
        frames(() -> !block.isShown());
    }

    /** Sends preview frames from the opened camera until the condition holds. */
    private void frames(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the camera screen waits in vain");
            }
            Object device = field(camera.get(), "presenter", "cameraController", "cameraHandler", "value", "camera");
            if (device != null) {
                Camera.Size size = ((Camera) device).getParameters().getPreviewSize();
                shadowOf((Camera) device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Object field(Object owner, String... names) throws Exception {
        for (int i = 0; i < names.length && owner != null; i++) {
            Field field = owner.getClass().getDeclaredField(names[i]);
            field.setAccessible(true);
            owner = field.get(owner);
        }
        return owner;
    }

    /** Lets the main looper run for the given time, so delayed posts (the splash wait) happen. */
    private static void runLooper(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + ++screens + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
