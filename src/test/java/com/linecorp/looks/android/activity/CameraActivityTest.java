package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.linecorp.looks.android.ExtraKeys;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Before
    public void setUp() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    private static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Camera camera(CameraActivity activity) throws Exception {
        return (Camera) field(field(field(activity.presenter.cameraController, "cameraHandler"), "value"), "camera");
    }

    @Test
    public void opens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(ExtraKeys.KEY_LOOK_NAME, "x");
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        run(2000);
        CameraActivity activity = controller.get();
        assertNotNull(activity.presenter);
        Surface surface = new Surface(new SurfaceTexture(7));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView view = activity.findViewById(com.linecorp.looks.android.R.id.camera_surface);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 427);
        }
        run(1000);
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 6; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            run(300);
        }
        System.out.println("surfaceValid=" + surface.isValid());
        if (activity.presenter.renderTask.get() != null) System.out.println("frames=" + activity.presenter.renderTask.get().frameCount.get());
        System.out.println("blocked=" + activity.presenter.cameraBlockViewModel.visible.get());
        System.out.println("renderTask=" + activity.presenter.renderTask.get());
        System.out.println("cameraReady=" + activity.presenter.cameraController.isReadyForCapture());
    }
}
