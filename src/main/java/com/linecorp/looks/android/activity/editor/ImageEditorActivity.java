/*
 * Loads the image named by the launching intent's URI through loaders and renders it on a
 * GLSurfaceView through GlRenderer, swapping in a new render component and touch handler as each
 * result arrives. onCreate reads the URI and starts loader 0 or 1. Processed data passed to
 * onProcessedData shows a bitmap component and starts loader 2 on the processed bitmap. Face data
 * passed to onFaceData replaces that with a face component built on the same processed bitmap. The
 * touch handler, the processed data and the renderer are shared across these steps, and onDestroy
 * cancels each loader id used here.
 */
package com.linecorp.looks.android.activity.editor;

import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.BaseActivity;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

import unnamed.BitmapComponentFactory;
import unnamed.BitmapLoaderCallbacks;
import unnamed.BitmapTouchHandler;
import unnamed.ComponentFactoryBase;
import unnamed.FaceComponentFactory;
import unnamed.FaceData;
import unnamed.FaceDataListener;
import unnamed.FaceTouchHandler;
import unnamed.GestureTouchListener;
import unnamed.GlRenderer;
import unnamed.ImageLoaderCallbacks;
import unnamed.ProcessedData;
import unnamed.ProcessedDataListener;
import unnamed.RenderListener;

public class ImageEditorActivity extends BaseActivity implements
    ProcessedDataListener,
    FaceDataListener {

    //
    // Views
    //
    private GLSurfaceView     glSurfaceView;
    /**
     * Both debug views stay null until showDebugBitmap first inflates the debug stub.
     */
    private ImageView debugImageView;
    private ViewGroup debugLayout;

    //
    // Variables
    //
    private Uri imageUri;
    private ImageLoaderCallbacks imageLoaderCallbacks;
    private BitmapLoaderCallbacks bitmapLoaderCallbacks;
    /**
     * Built in initSurfaceView; applyRenderComponent logs and skips its work while this is still
     * null.
     */
    private GlRenderer            renderer;

    /**
     * Holds whichever handler applyOriginalBitmap or applyFaceInfo created last; each of those
     * calls replaces it along with the surface's touch listener.
     */
    private RenderListener touchHandler;

    /**
     * Kept so applyFaceInfo can reuse the processed bitmap when it builds the face component.
     */
    private ProcessedData processedData;
    private FaceData faceData;

    //
    // Life cycle
    //
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // requestWindowFeature must run before any content is set, so the window flags are applied
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_image_editor);

        readIntentData();
        // Must follow setContentView so that findViewById can locate the surface view.
        initSurfaceView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // GLSurfaceView needs the activity's resume and pause forwarded so that its render thread
        // follows the activity lifecycle.
        glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        glSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Attempts to cancel every loader id this activity starts: 0 and 1 for the image, 2 for
        // the bitmap.
        cancelLoaders();
    }

    //
    // Helper methods
    //
    private void readIntentData() {
        Intent intent = this.getIntent();
        // With no intent or no data URI, no loader is started.
        if (intent != null) {
            imageUri = intent.getData();

            if (imageUri != null) {
                startImageLoad();
            }
        }
    }

    private void initSurfaceView() {
        glSurfaceView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
        renderer = new GlRenderer(glSurfaceView);
    }

    private void showDebugBitmap(Bitmap bitmap) {

        // Making the stub visible inflates it; later calls find debugLayout already set and reuse
        // the views looked up here.
        if ( debugLayout == null ) {
            // inflate stub here
            findViewById(R.id.debugImageViewStub).setVisibility(View.VISIBLE);
            debugLayout = (ViewGroup)findViewById(R.id.debugImageViewLayout);
            debugImageView = (ImageView)findViewById(R.id.debugImageView);
        }

        // A null bitmap still inflates the debug layout but leaves the image view unchanged.
        if ( bitmap != null ) {
            debugImageView.setImageBitmap(bitmap);
        }
    }

    private void cancelLoaders() {
        // cancel image loader
        Loader loader;
        loader = getLoaderManager()
            .getLoader(0);
        if ( loader != null ) {
            loader.cancelLoad();
        }

        loader = getLoaderManager()
            .getLoader(1);
        if ( loader != null ) {
            loader.cancelLoad();
        }

        // cancel bitmap loader
        loader = getLoaderManager()
            .getLoader(2);
        if ( loader != null ) {
            loader.cancelLoad();
        }
    }

    private void startImageLoad() {
        if ( imageUri == null ) {
            return;
        }

        String scheme = imageUri.getScheme();
        // A URI without a scheme, such as a bare relative path, starts no loader.
        if ( scheme == null ) {
            return;
        }

        imageLoaderCallbacks = new ImageLoaderCallbacks(this);

        Bundle bundle = new Bundle();
        // Schemes other than content or file keep id 0 with an empty bundle; for example, an http
        // URI reaches loader 0 with no ImageData entry.
        int loaderId = 0;

        if ( scheme.equalsIgnoreCase("content")) {
            loaderId = 0;
            bundle.putParcelable("ImageData", imageUri);
        } else if ( scheme.equalsIgnoreCase("file")) {
            loaderId = 1;
            bundle.putParcelable("ImageData", imageUri);
        }

        // initLoader reuses an existing loader with the same id and ignores the new bundle;
        // forceLoad then starts a load either way.
        getLoaderManager().initLoader(loaderId, bundle, imageLoaderCallbacks).forceLoad();
    }

    @Override
    public void onProcessedData(ProcessedData data) {
        // Data without a processed bitmap is logged and dropped, and any earlier processedData is
        // kept.
        if ( data == null || data.processedBitmap == null ) {
            Log.e("ImageEditorActivity", "receiveData data == null || data.processedBitmap == null");
            return;
        }

        processedData = data;

        // The bitmap component is applied first, then loader 2 runs on the same processed bitmap.
        showDebugBitmap(data.processedBitmap);
        applyOriginalBitmap(data.processedBitmap);

        startBitmapLoad(data);
    }

    private void startBitmapLoad(ProcessedData data) {
        bitmapLoaderCallbacks = new BitmapLoaderCallbacks(this);

        Bundle bundle = new Bundle();
        bundle.putParcelable("ImageBitmap", data.processedBitmap);

        getLoaderManager().initLoader(2, bundle, bitmapLoaderCallbacks).forceLoad();
    }

    @Override
    public void onFaceData(FaceData faceData) {
        // A missing detection result or zero faces shows a toast and leaves the current render
        // component in place.
        if ( faceData == null || faceData.detectionResult == null || faceData.detectionResult.faces == null
            || faceData.detectionResult.faces.length <= 0 ) {
            Toast.makeText(this, "Can not detect face!", Toast.LENGTH_LONG).show();
            return;
        }

        this.faceData = faceData;
        applyFaceInfo(faceData.detectionResult);
    }

    private void applyFaceInfo(FaceDetectionTask.DetectionResult detectionResult) {
        if ( detectionResult == null || detectionResult.faces == null || detectionResult.faces.length <= 0 ) {
            Log.e("ImageEditorActivity", "updateYUV detectionResult " + detectionResult);
            return;
        }

        touchHandler = new FaceTouchHandler();

        if (glSurfaceView != null && touchHandler instanceof FaceTouchHandler) {
            glSurfaceView.setOnTouchListener(new GestureTouchListener(this, (FaceTouchHandler)touchHandler, (FaceTouchHandler)touchHandler));
        }

        // The face component uses rotation 0, while the bitmap component in applyOriginalBitmap
        // uses 270.
        touchHandler.setRotation(0);

        // Requires processedData to be set; onProcessedData sets it before starting loader 2.
        ComponentFactoryBase componentFactory =
            new FaceComponentFactory(touchHandler, BitmapFactory.decodeResource(getResources(), R.drawable.red_dot),
                BitmapFactory.decodeResource(getResources(), R.drawable.confirm_item_btn_close_outline),
                processedData.processedBitmap);

        applyRenderComponent(componentFactory);

    }

    private void applyOriginalBitmap(Bitmap bitmap) {
        if ( bitmap == null ) {
            Log.e("ImageEditorActivity", "updateOriginalBitmap bitmap == null");
            return;
        } else if (bitmap.isRecycled()) {
            Log.e("ImageEditorActivity", "updateOriginalBitmap bitmap.isRecycled() true");
            return;
        }

        // Replaces any earlier handler and the surface's touch listener, so gestures now go to
        // this bitmap component.
        touchHandler = new BitmapTouchHandler();

        if (glSurfaceView != null && touchHandler instanceof BitmapTouchHandler) {
            glSurfaceView.setOnTouchListener(new GestureTouchListener(this, (BitmapTouchHandler)touchHandler, (BitmapTouchHandler)touchHandler));
        }

        touchHandler.setRotation(270);
        touchHandler.setMirror(false, true);

        ComponentFactoryBase componentFactory =
            new BitmapComponentFactory(touchHandler, bitmap);

        applyRenderComponent(componentFactory);
    }

    private void applyRenderComponent(ComponentFactoryBase componentFactory) {
        if ( renderer == null ) {
            Log.e("ImageEditorActivity", "updateRenderComponent baseGLSurfaceViewRender == null");
            return;
        }

        // Each call builds a new component from the factory, replacing the renderer's current one,
        // then asks the surface to redraw.
        renderer.setComponent(componentFactory.createComponent());
        glSurfaceView.requestRender();
    }
}
