package unnamed;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.linecorp.looks.android.R;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

/**
 * The preview pipeline of one resumed period of the camera screen. Once the surface is drawable
 * and the camera is open, it starts face detection, feeds the camera preview into the surface
 * texture and hands a GLRenderTask to the presenter; ending the session ends all of them.
 */
public class ResumeSession extends BaseViewModel {
    private final CameraPresenter presenter;
    private final CameraSurfaceCallback surfaceCallback;
    private final ObservableProperty<BaseViewModel> pipeline = new ObservableProperty<>();
    private boolean surfaceReady = false;

    public ResumeSession(Activity activity, CameraPresenter presenter) {
        this.presenter = presenter;
        surfaceCallback = register(new CameraSurfaceCallback());
        // Ending the session ends the running pipeline with it.
        addCleanup(() -> pipeline.replace(null));
        // readyEvent comes from the render thread before the surface texture is made; the pipeline
        // is built on the main thread once the render thread has finished that step.
        observe(surfaceCallback.readyEvent, v -> AppComponents.getInstance().lookSync.thread.post(
                () -> DelayedRunner.post(this::onSurfaceReady)));
        // Every newly published camera state may rebuild the pipeline; start returns early until
        // the surface is ready too.
        observe(presenter.cameraController.cameraStateHolder, settings -> start());
        surfaceCallback.attachToActivity(activity);
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.camera_surface)).getHolder();
        // The holder outlives this session, so the callback comes off it when the session ends.
        addCleanup(() -> holder.removeCallback(surfaceCallback));
        // After a pause that kept the surface, no new surface callbacks come.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            // Replays creation and size with the current frame, so the callback sets up as it
            // would for a new surface.
            Rect frame = holder.getSurfaceFrame();
            surfaceCallback.surfaceCreated(holder);
            surfaceCallback.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.width(), frame.height());
        }
    }

    void onSurfaceReady() {
        // Set only here; start also needs an open camera, so either event can be the one that
        // builds.
        surfaceReady = true;
        start();
    }

    /**
     * Builds the pipeline for the camera settings now published; a reopened camera (switch,
     * ratio change) replaces the previous pipeline.
     */
    private void start() {
        // opened is null while no camera is open.
        ObservableValue2<CameraController.CameraSettings> opened = presenter.cameraController.cameraStateHolder.get().get();
        CameraController.CameraSettings settings = opened == null ? null : opened.get();
        SurfaceTexture texture = surfaceCallback.renderLoop.surfaceTexture.get();
        // An active renderer takes precedence; otherwise the pending one, if there is one.
        SurfaceTask surfaceTask = surfaceCallback.activeRenderer.orElse(surfaceCallback.pendingRenderers.get());
        // Any missing piece defers the build until readiness or the next camera state calls start
        // again. isEnded keeps a late post from building after the session has ended.
        if (isEnded() || !surfaceReady || settings == null || texture == null || surfaceTask == null) {
            return;
        }
        GlSurface glSurface = surfaceTask.surfaceHolderSlot.get().get();
        Size size = surfaceTask.surfaceSize.get();
        // The previous pipeline stops the camera preview when it ends, so it ends before the new
        // one starts it.
        pipeline.replace(null);
        ConfiguredSource.CameraSettings cameraSettings = new ConfiguredSource.CameraSettings(settings.previewSize,
                settings.orientation, settings.isFront);
        // Owns the detection task, the frame and the render task, so replacing or ending the
        // pipeline ends all three together.
        BaseViewModel session = new BaseViewModel() {
        };
        FaceDetectionTask faceTask = session.register(presenter.ulsTask.createTask(presenter.orientationTracker.orientation,
                cameraSettings, new DefaultConfigSource.BasicCameraSettings(settings.previewSize, settings.orientation,
                        settings.isFront), presenter.recodingResultController.state));
        // The frame hands the texture and the detection task to the camera, which starts its
        // preview into them.
        session.register(new FaceDetectionFrame(settings.faceDetector, settings.stopAction, texture, faceTask));
        GLRenderTask renderTask = session.register(new GLRenderTask(AppComponents.getInstance().lookSync.thread,
                glSurface, size.width, size.height, faceTask.resultHolder, cameraSettings, settings.isFront));
        pipeline.replace(session);
        // Handed over only after every part is registered to the live pipeline.
        presenter.renderTask.setValue(renderTask);
    }
}
