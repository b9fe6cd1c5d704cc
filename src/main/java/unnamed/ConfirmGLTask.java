/*
 * Renders a captured photo with a look (filter powers, exposure, enlarge, shape, skin smoothing
 * and tone) into an offscreen target, shows it in the view, and reads it back as a Bitmap. A
 * LookRenderer draws the source texture and face data into the offscreen FaceTracker target.
 * drawAll then draws that target's texture to the view through FrameRenderer, either with
 * MatrixRenderer's matrices or with a plain scaled quad. GL work is posted to the lookSync thread,
 * and renderFrame calls are queued on the surface callback's pendingRenderers. Look, filter-power
 * and tone changes raise pendingCount when posted and lower it when handled, and a redraw happens
 * only once it is back to zero; drawAll does nothing until setupTextures has created the renderer.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.FaceTracker;
import com.linecorp.looks.android.gl.FrameRenderer;
import com.linecorp.looks.android.gl.LookRenderer;
import com.linecorp.looks.android.gl.TexCoords;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RenderMatrix;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfirmGLTask
  extends BaseViewModel
{
  /**
   * Same corners as textureCoords with the v values swapped (1 at the bottom row), so an image
   * sampled with it appears vertically flipped.
   */
  private static final float[] textureCoordsFlipped = { 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F };
  private static final float[] textureCoords = { 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F };
  /**
   * Clip-space quad covering the whole viewport, corners ordered bottom-left, bottom-right,
   * top-left, top-right to match the texture arrays point for point; drawAll maps it through the
   * vertex matrix.
   */
  private static final float[] vertexCoords = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
  private final ConfirmParam confirmParam;
  private final int angle;
  private final boolean isFront;
  private final ArrayList<FaceDetectionTask.FaceData> faceDatas;
  private final CameraSurfaceCallback surfaceCallback;
  private final TakeInfo takeInfo;
  private final int orientedWidth;
  private final int orientedHeight;
  /**
   * Scratch arrays of four (x, y) points, overwritten by mapPoints on every matrix draw and
   * cropped capture.
   */
  private float[] vertexCoordsMapped = new float[8];
  private float[] texCoordsMapped = new float[8];
  /**
   * Fraction of the texture width and height sampled by drawAll when there is no source texture,
   * capped at 1 in setupTextures.
   */
  private float scaleX;
  private float scaleY;
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureCoordBuffer;
  /**
   * Drained on the lookSync thread at the start of each drawAll, and nowhere else.
   */
  private BlockingQueue<VoidCallback> taskQueue = new LinkedBlockingQueue();
  /**
   * View size, set by setupTextures; until then 1 so no division or viewport uses zero.
   */
  private int width = 1;
  private int height = 1;
  private MatrixRenderer matrixRenderer;
  private Rotation orientation;
  private FloatBuffer flippedTexBuffer;
  private FloatBuffer textureBuffer;
  /**
   * 0 means no source texture, either because none was loaded yet or because the photo failed to
   * decode; drawAll then takes its scaled-quad branch.
   */
  private int textureId = 0;
  
  public ConfirmGLTask(ConfirmParam confirmParam, CameraSurfaceCallback cameraSurfaceCallback, MatrixRenderer matrixRenderer)
  {
    this.matrixRenderer = matrixRenderer;

    // Keeps at most two redraws queued on the GL thread at a time.
    addBinding(
        matrixRenderer.readyObservable,
        new LookLoaderTask()
        {
          // Counts draws posted but not yet done. It only goes down in complete.
          private AtomicInteger pendingDraws = new AtomicInteger(0);

          @Override
          public void onChanged(Object result)
          {
            onReady((Void) result);
          }

          public void onReady(Void ignored)
          {
            if (1 < pendingDraws.get())
              return;
            AppComponents.getInstance().lookSync.thread.post(LookLoaderTaskRunnable.create(this));
            pendingDraws.incrementAndGet();
          }

          public void complete()
          {
            // Decremented before drawing, so a ready event arriving while this draw runs may post
            // one more.
            pendingDraws.decrementAndGet();
            ConfirmGLTask.this.drawAll();
          }
        }
    );
    // ScheduleInitTask's call runs scheduleInit on this task.
    addBinding(
        ScheduleInitTask.create(
        this));

    TakeInfo takeInfo = confirmParam.takeInfo;

    this.confirmParam = confirmParam;
    this.angle = confirmParam.angle;
    this.isFront = confirmParam.isFront;
    // Swaps camera dimensions for quarter turns: a 1920x1080 camera frame at angle 90 gives
    // 1080x1920, while 0 or 180 keeps 1920x1080.
    this.bitmapWidth = (confirmParam.angle % 180 == 0 ? takeInfo.cameraWidth : takeInfo.cameraHeight);
    this.bitmapHeight = (confirmParam.angle % 180 == 0 ? takeInfo.cameraHeight : takeInfo.cameraWidth);

    this.faceDatas = takeInfo.faceDatas;
    this.surfaceCallback = cameraSurfaceCallback;
    this.takeInfo = takeInfo;
    // Same values as bitmapWidth and bitmapHeight here, but final: renderWithDetection may later
    // replace the bitmap size, while matrices and scaling keep using these.
    this.orientedWidth = (confirmParam.angle % 180 == 0 ? this.takeInfo.cameraWidth : this.takeInfo.cameraHeight);
    this.orientedHeight = (confirmParam.angle % 180 == 0 ? this.takeInfo.cameraHeight : this.takeInfo.cameraWidth);
    this.orientation = confirmParam.orientation;

    Log.d("ConfirmGLTask", "ConfirmParam = "
        + confirmParam);
  }
  
  void scheduleInit()
  {
    // Posts a runnable bound to this task onto the lookSync thread.
    AppComponents.getInstance().lookSync.thread.post(ReleaseRunnable.create(this));
  }
  
  private int[] textureIdHolder = new int[1];
  
  void release()
  {
    offscreenTarget.destroy();
    // textureIdHolder is nonzero only when setupTextures generated a texture from the decoded
    // file, so an id borrowed from the renderer's input image buffer is never deleted here.
    if (textureIdHolder[0] != 0)
    {
      GlFactory.glDeleteTextures(1, textureIdHolder, 0);
      textureIdHolder[0] = 0;
    }
    if (filter != null)
    {
      filter.end();
      // Fields are nulled so a second release skips objects already torn down, and drawAll stops
      // drawing once renderer is null.
      filter = null;
    }
    if (renderer != null)
    {
      renderer.destroy();
      renderer = null;
    }
  }
  
  public void onSizeChanged(Size size)
  {
    // Posted because setupTextures issues GL calls, which must run on the lookSync thread.
    AppComponents.getInstance().lookSync.thread.post(SizeRunnable.create(this, size));
  }
  
  void setupTextures(Size size)
  {
    ObservableValue2 frameInfoRef = new ObservableValue2();
    width = size.width;
    height = size.height;
    // scaleX is view width over fitted width, capped at 1: a view 1080 wide with a fitted rect
    // 1350 wide gives 0.8, and a fitted rect narrower than the view gives 1.
    Rect fittedRect = RectFit.cropRect(new Rect(0, 0, orientedWidth, orientedHeight), new Rect(0, 0, width, height));
    scaleX = Math.min(1.0F, (float) width / fittedRect.width());
    scaleY = Math.min(1.0F, (float) height / fittedRect.height());
    // GL reads vertex data from direct buffers in native byte order, 4 bytes per float;
    // position(0) rewinds after put so reading starts at the first value.
    vertexBuffer = ByteBuffer.allocateDirect(FaceTracker.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) vertexBuffer.put(FaceTracker.VERTEX_COORDS)).position(0);
    flippedTexBuffer = ByteBuffer.allocateDirect(textureCoordsFlipped.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) flippedTexBuffer.put(textureCoordsFlipped)).position(0);
    textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) textureBuffer.put(textureCoords)).position(0);
    renderer = new FrameRenderer();
    renderer.init();
    renderer.setViewport(new Rect(0, 0, width, height));
    // On later size changes the photo and look are kept, and only a redraw now plus a posted
    // redraw are done.
    if (initialized)
    {
      drawAll();
      AppComponents.getInstance().lookSync.thread.post(RedrawRunnable.create(this));
    }
    else
    {
      initialized = true;
      // Picks the texture source: a renderer in the shared task slot supplies its input image
      // buffer; otherwise the photo file is decoded and uploaded.
      ObservableValue2 rendererRef = new ObservableValue2(AppComponents.getInstance().lookSync.taskSlot.get());
      if (rendererRef.get() == null)
      {
        Bitmap bitmap = BitmapFactory.decodeFile(confirmParam.takeInfo.filePath);
        // A null decode leaves textureId at 0, so drawAll uses the scaled-quad branch.
        if (bitmap != null)
        {
          GlFactory.glGenTextures(1, textureIdHolder, 0);
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdHolder[0]);
          // Non-mipmapped filtering with clamp-to-edge wrap, as OpenGL ES 2.0 needs for textures
          // whose sides are not powers of two.
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
          // Unbinds so later GL calls on this thread do not change this texture by accident.
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
          textureId = textureIdHolder[0];
        }
      }
      else
      {
        // textureIdHolder stays 0 on this branch, so release leaves this texture alone.
        textureId = ((LookRenderer)rendererRef.get()).getInputImageBuffer();
      }
      ConfirmGLTask.FrameInfo frameInfo = (ConfirmGLTask.FrameInfo)frameInfoRef.get();
      if (frameInfo == null)
      {
        // With no frame info and no face data, nothing is set up in the offscreen target before
        // the first draw.
        if (faceDatas != null) {
          renderFaces(faceDatas, confirmParam.lookInfo, confirmParam.filterPowers, confirmParam.enlargePower.getPower(), confirmParam.shapePower.getPower(), confirmParam.skinSmoothPower.getPower(), confirmParam.exposure, takeInfo.cameraWidth, takeInfo.cameraHeight, rendererRef);
        }
      }
      else {
        renderWithDetection(frameInfo, confirmParam.lookInfo, confirmParam.filterPowers, confirmParam.enlargePower.getPower(), confirmParam.shapePower.getPower(), confirmParam.skinSmoothPower.getPower(), confirmParam.exposure, rendererRef);
      }
      drawAll();
    }
  }
  
  void redraw()
  {
    drawAll();
  }
  
  private int renderFaces(ArrayList<FaceDetectionTask.FaceData> faces, LookInfo look, Map<String, Float> filterPowers, float enlargePower, float shapePower, float skinSmoothPower, float exposure, int cameraWidth, int cameraHeight, ObservableValue2<LookRenderer> rendererRef)
  {
    // Sizes the offscreen target to the photo; the previous LookRenderer is ended before being
    // replaced.
    offscreenTarget.init(bitmapWidth, bitmapHeight, false);
    if (filter != null) {
      filter.end();
    }
    GLExecutor faceTask = AppComponents.getInstance().lookSync.thread;
    FaceDetectionTask.FaceData[] faceArray = faces.toArray(new FaceDetectionTask.FaceData[faces.size()]);
    
    Log.d("ConfirmGLTask", String.format("watermark --> bitmapWidth = %d, bitmapHeight = %d", new Object[] { Integer.valueOf(bitmapWidth), Integer.valueOf(bitmapHeight) }));
    // The renderer's settings are all applied before the render is queued on the surface callback,
    // so the first queued renderFrame sees the full look.
    filter = new LookRenderer(bitmapWidth, bitmapHeight, isFront, faceTask, true);
    filter.start(cameraWidth, cameraHeight, angle, rendererRef);
    filter.setFilterPowers(filterPowers);
    filter.setExposure(exposure);
    filter.setEnlargePower(enlargePower);
    filter.setShapePower(shapePower);
    filter.setSkinSmoothPower(skinSmoothPower);
    filter.applyLook(look);
    filter.updateFaces(cameraHeight, cameraWidth, faceArray);
    filter.setOrientation(orientation);
    filter.setToneLutFilterPower(AppComponents.getInstance().lookSettings.getSelectedTone().getIntensity());
    // The same scale level decides the aspect of the rect captureBitmap reads back.
    int scaleLevel = CommonUtil.getScaleLevel(confirmParam.takeInfo.width, confirmParam.takeInfo.height);
    filter.setRatioMode(scaleLevel);
    // The renderFrame that fills the offscreen target runs from pendingRenderers, not here.
    surfaceCallback.pendingRenderers.post(DrawWithTextureCallback.create(this));
    return offscreenTarget.getTextureId();
  }
  
  void drawWithTexture(SurfaceTask surfaceTask)
  {
    filter.renderFrame(offscreenTarget, textureId, surfaceTask.surfaceHolderSlot.get().get(), true);
  }
  
  private int renderWithDetection(ConfirmGLTask.FrameInfo frameInfo, LookInfo look, Map<String, Float> filterPowers, float enlargePower, float shapePower, float skinSmoothPower, float exposure, ObservableValue2<LookRenderer> rendererRef)
  {
    FaceDetectionTask.DetectionResult detectionResult = frameInfo.getFaceResult();
    // Replaces the constructor's photo size with the detection frame's size; the target and the
    // renderer are then built with width and height swapped.
    bitmapWidth = frameInfo.getBitmapWidth();
    bitmapHeight = frameInfo.getBitmapHeight();
    int textureResult;
    if (detectionResult != null)
    {
      offscreenTarget.init(bitmapHeight, bitmapWidth, false);
      if (filter != null) {
        filter.end();
      }
      GLExecutor faceTask = AppComponents.getInstance().lookSync.thread;
      Log.d("ConfirmGLTask", String.format("watermark --> bitmapWidth = %d, bitmapHeight = %d", new Object[] { Integer.valueOf(bitmapWidth), Integer.valueOf(bitmapHeight) }));
      filter = new LookRenderer(bitmapHeight, bitmapWidth, false, faceTask, true);
      filter.start(bitmapWidth, bitmapHeight, angle, rendererRef);
      filter.setFilterPowers(filterPowers);
      filter.setExposure(exposure);
      filter.setEnlargePower(enlargePower);
      filter.setShapePower(shapePower);
      filter.setSkinSmoothPower(skinSmoothPower);
      filter.applyLook(look);
      filter.preprocessFrame(detectionResult);
      filter.setOrientation(orientation);
      filter.setToneLutFilterPower(AppComponents.getInstance().lookSettings.getSelectedTone().getIntensity());
      int scaleLevel = CommonUtil.getScaleLevel(confirmParam.takeInfo.width, confirmParam.takeInfo.height);
      filter.setRatioMode(scaleLevel);
      surfaceCallback.pendingRenderers.post(DrawFrameCallback.create(this));
      textureResult = offscreenTarget.getTextureId();
    }
    else
    {
      // Without a detection result no target or renderer is set up and 0 is returned.
      textureResult = 0;
    }
    return textureResult;
  }
  
  void drawFrame(SurfaceTask surfaceTask)
  {
    filter.renderFrame(offscreenTarget, textureId, surfaceTask.surfaceHolderSlot.get().get(), true);
  }
  
  final void drawAll()
  {
    // A no-op before setupTextures or after release, when renderer is null.
    if (renderer != null)
    {
      matrixRenderer.prepare();
      try
      {
        // If queueing on pendingRenderers throws, the draw is abandoned and the trace printed.
        surfaceCallback.pendingRenderers.post(LookLoaderErrorCallback.getInstance());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
      // The viewport is reset to the view size each time because captureBitmap sets it to the
      // capture size.
      viewport.left = 0;
      viewport.top = 0;
      viewport.right = width;
      viewport.bottom = height;
      renderer.setViewport(viewport);
      while (!taskQueue.isEmpty()) {
        taskQueue.poll().call();
      }
      // With a source texture, the MatrixRenderer places the quad and texture window; otherwise a
      // full-view quad samples the scaleX by scaleY corner.
      if (textureId != 0)
      {
        matrixRenderer.computeMatrix(renderMatrix, orientedWidth, orientedHeight, width, height);
        renderMatrix.textureMatrix.mapPoints(texCoordsMapped, renderMatrix.textureSrc);
        textureCoordBuffer = ByteBuffer.allocateDirect(texCoordsMapped.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureCoordBuffer.put(texCoordsMapped)).position(0);
        renderMatrix.vertexMatrix.mapPoints(vertexCoordsMapped, vertexCoords);
        renderer.setSize(width, height);
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoordsMapped.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexCoordsMapped)).position(0);
        // White clear, so any part of the view the mapped quad does not cover shows white.
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderer.draw(offscreenTarget.getTextureId(), vertexBuffer, textureCoordBuffer);
      }
      else
      {
        float[] texCoords;
        // Rear camera samples v from 0 up to scaleY; front camera reverses v, flipping the image
        // vertically.
        if (!isFront)
        {
          texCoords = new float[] { 0.0F, 0.0F, scaleX, 0.0F, 0.0F, scaleY, scaleX, scaleY };
          textureCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) textureCoordBuffer.put(texCoords)).position(0);
        }
        else
        {
          texCoords = new float[] { 0.0F, scaleY, scaleX, scaleY, 0.0F, 0.0F, scaleX, 0.0F };
          textureCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) textureCoordBuffer.put(texCoords)).position(0);
        }
        float[] vertices = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
        renderer.setSize(width, height);
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertices)).position(0);
        renderer.draw(offscreenTarget.getTextureId(), vertexBuffer, textureCoordBuffer);
      }
      // A completion callback is queued after the draw, and another draw is posted to the lookSync
      // thread while the MatrixRenderer reports it needs loading.
      surfaceCallback.pendingRenderers.post(LookLoaderCompleteCallback.getInstance());
      if (matrixRenderer.needsLoad()) {
        AppComponents.getInstance().lookSync.thread.post(LookLoaderStartRunnable.create(this));
      }
    }
  }
  
  static void updateSurfaceHolder(SurfaceTask surfaceTask)
  {
    // Passes the surface holder, if present, to the shared SurfaceHolderUpdate callback.
    surfaceTask.surfaceHolderSlot.get().ifPresent(SurfaceHolderUpdate.getInstance());
  }
  
  static void updateObservable(ObservableValue2 value)
  {
    // Runs the shared ObservableUpdate callback on the value if it is present.
    value.ifPresent(ObservableUpdate.getInstance());
  }
  
  static void updateSurfaceSlot(SurfaceTask surfaceTask)
  {
    // Runs the shared EventDispatchCallback on the surface holder slot's content if present.
    surfaceTask.surfaceHolderSlot.ifPresent(EventDispatchCallback.getInstance());
  }
  
  public Observable<Bitmap> getBitmapAsync()
  {
    // The Observable is built from a LookLoaderForwardCallback bound to this task.
    return Observable.create(LookLoaderForwardCallback.create(this));
  }
  
  void captureAsync(ValueCallback2 action)
  {
    // Posted so captureBitmap and its glReadPixels run on the lookSync thread.
    AppComponents.getInstance().lookSync.thread.post(ConsumerRunnable.create(this, action));
  }
  
  void captureBitmap(ValueCallback2 action)
  {
    // While renderer is null the action is never called.
    if (renderer != null)
    {
      int targetWidth = offscreenTarget.getWidth();
      int targetHeight = offscreenTarget.getHeight();
      Rotation rotation = confirmParam.orientation;
      boolean rotated;
      // 90 or 270 degrees sets rotated and swaps the output size, so a 1080x1920 target becomes
      // 1920x1080; 0 or 180 keeps it.
      if (rotation.degrees % 180 != 0) {
        rotated = true;
      } else {
        rotated = false;
      }
      int dstHeight;
      int dstWidth;
      if (rotated)
      {
        dstHeight = targetWidth;
        dstWidth = targetHeight;
      }
      else
      {
        dstHeight = targetHeight;
        dstWidth = targetWidth;
      }
      // A crop from the MatrixRenderer overrides the output size and selects the view-space crop
      // path below.
      Rect cropRect = matrixRenderer.getCropRect().get();
      if (cropRect != null)
      {
        dstWidth = cropRect.width();
        dstHeight = cropRect.height();
      }


      Log.d("ConfirmGLTask", 
      String
          .format("watermark --> dstWidth = %d, dstHeight = %d", 
              new Object[] {
                  Integer.valueOf(dstWidth),
                  Integer.valueOf(dstHeight) }));
      
      Bitmap resultBitmap;
      
      // A target with no area still calls action, with a 1x1 bitmap.
      if ((targetWidth > 0) && (targetHeight > 0)) {
        
        if (cropRect != null) {
          
          FaceTracker cropTarget = new FaceTracker();
          // The target has the view's size and is bound at once, so the draw below goes into it
          // and the crop is read back from it.
          cropTarget.init(width, height, true);
          cropTarget.setDepthEnabled(false);
          
          // Draws with the same matrices, clear colour and view size as drawAll, so the crop
          // matches what the view shows.
          matrixRenderer.computeMatrix(renderMatrix, orientedWidth, orientedHeight, width, height);
          renderMatrix.textureMatrix.mapPoints(texCoordsMapped, renderMatrix.textureSrc);
          textureCoordBuffer = ByteBuffer.allocateDirect(texCoordsMapped.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) textureCoordBuffer.put(texCoordsMapped)).position(0);
          renderMatrix.vertexMatrix.mapPoints(vertexCoordsMapped, new float[] { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F });
          renderer.setSize(width, height);
          vertexBuffer = ByteBuffer.allocateDirect(vertexCoordsMapped.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) vertexBuffer.put(vertexCoordsMapped)).position(0);
          GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
          GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
          renderer.draw(offscreenTarget.getTextureId(), vertexBuffer, textureCoordBuffer);
          
          ByteBuffer pixels = ByteBuffer.allocateDirect(dstWidth * dstHeight * 4);
          pixels.order(ByteOrder.LITTLE_ENDIAN);
          // GL rows count up from the bottom, so the top-based crop is converted: with a view
          // height of 1000 and a crop from top 200 to bottom 800, reading starts at y 200 for 600
          // rows.
          GLES20.glReadPixels(cropRect.left, height - cropRect.bottom, cropRect.width(), cropRect.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

          Bitmap croppedBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
          // The RGBA bytes read from GL are copied into the bitmap as they are.
          croppedBitmap.copyPixelsFromBuffer(pixels);


          // Unbound and destroyed only after glReadPixels, since the pixels are read from this
          // target.
          cropTarget.unbind();
          cropTarget.destroy();
          // The rotation degrees and two flags taken from orientation.landscape go to
          // rotateAndFlip, which returns the result bitmap.
          resultBitmap = BitmapUtils.rotateAndFlip(
              croppedBitmap, rotation.degrees, !confirmParam.orientation.landscape, confirmParam.orientation.landscape);


        }
        else {
          FaceTracker target = new FaceTracker();
          // A target of the output size, bound at once so the rotated draw and the read below use
          // it.
          target.init(dstWidth, dstHeight, true);
          target.setDepthEnabled(false);
          
          FloatBuffer vertexData = ByteBuffer.allocateDirect(FaceTracker.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) vertexData.put(FaceTracker.VERTEX_COORDS)).position(0);
          // Texture coordinates chosen for the orientation, with both flags set to whether the
          // output is rotated.
          float[] rotatedTexCoords = TexCoords.forRotation(rotation, rotated, rotated);
          FloatBuffer texCoordData = ByteBuffer.allocateDirect(rotatedTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          ((Buffer) texCoordData.put(rotatedTexCoords)).position(0);
          GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
          renderer.setViewport(new Rect(0, 0, dstWidth, dstHeight));
          renderer.setSize(dstWidth, dstHeight);
          renderer.draw(offscreenTarget.getTextureId(), vertexData, texCoordData);
          
          if ((confirmParam != null) && (confirmParam.takeInfo != null))
          {
            int scaleLevel = CommonUtil.getScaleLevel(confirmParam.takeInfo.width, confirmParam.takeInfo.height);
            // Scale levels other than 1, 2 and 3 keep this square, whose side is the shorter
            // output side.
            Rect readRect = new Rect(0, 0, Math.min(dstWidth, dstHeight), Math.min(dstWidth, dstHeight));
            // Level 1 reads 16:9, level 2 reads 4:3 and level 3 reads 1:1, landscape when rotated
            // and portrait otherwise, fitted inside the output.
            switch (scaleLevel)
            {
            default: 
              break;
            case 1: 
              if (rotated) {
                readRect = fitRect(new Rect(0, 0, dstWidth, dstHeight), new RectF(0.0F, 0.0F, 16.0F, 9.0F));
              } else {
                readRect = fitRect(new Rect(0, 0, dstWidth, dstHeight), new RectF(0.0F, 0.0F, 9.0F, 16.0F));
              }
              break;
            case 2: 
              if (rotated) {
                readRect = fitRect(new Rect(0, 0, dstWidth, dstHeight), new RectF(0.0F, 0.0F, 4.0F, 3.0F));
              } else {
                readRect = fitRect(new Rect(0, 0, dstWidth, dstHeight), new RectF(0.0F, 0.0F, 3.0F, 4.0F));
              }
              break;
            case 3: 
              readRect = fitRect(new Rect(0, 0, dstWidth, dstHeight), new RectF(0.0F, 0.0F, 1.0F, 1.0F));
            }
            // Centres the read rect with rounding: for a 1080x1920 output at level 2, not rotated,
            // fitRect gives 1080x1440 and the offset is (0, 240), so rows 240 to 1679 are read.
            readRect.offset((int)((dstWidth - readRect.width()) / 2.0F + 0.5F), (int)((dstHeight - readRect.height()) / 2.0F + 0.5F));
            ByteBuffer pixels = ByteBuffer.allocateDirect(readRect.width() * readRect.height() * 4);
            pixels.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(readRect.left, readRect.top, readRect.width(), readRect.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            resultBitmap = Bitmap.createBitmap(readRect.width(), readRect.height(), Bitmap.Config.ARGB_8888);
            resultBitmap.copyPixelsFromBuffer(pixels);
          }
          else
          {
            // Without take info the whole output target is read back.
            ByteBuffer pixels = ByteBuffer.allocateDirect(dstWidth * dstHeight * 4);
            pixels.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, dstWidth, dstHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            resultBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            resultBitmap.copyPixelsFromBuffer(pixels);
          }
          target.unbind();
          target.destroy();
        }
      }
      else
      {
        resultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      }
      action.call(resultBitmap);
    }
  }
  
  /**
   * Largest rect of the given aspect that fits the bounds at its origin: width is tried first,
   * then height limits it.
   */
  public Rect fitRect(Rect bounds, RectF aspect)
  {
    int fitWidth = bounds.width();
    // Rounded to nearest: 1080x1920 bounds at 16:9 give 1080*9/16 + 0.5 = 608 high; 1920x1080 at
    // 3:4 would need 2560, so height becomes 1080 and width 810.
    int fitHeight = (int)(fitWidth * aspect.height() / aspect.width() + 0.5F);
    if (fitHeight > bounds.height())
    {
      fitHeight = bounds.height();
      fitWidth = (int)(fitHeight * aspect.width() / aspect.height() + 0.5F);
    }
    return new Rect(0, 0, fitWidth, fitHeight);
  }
  
  public void setLook(LookInfo look, ObservableValue<Map<String, ObservableValue<Float>>> filterMap)
  {
    setLookInternal(look, filterMap, true);
  }
  
  public void setLookInternal(LookInfo look, ObservableValue<Map<String, ObservableValue<Float>>> filterMap, boolean firstApply)
  {
    // Bindings are added before the load is posted, so power changes made from now on also reach
    // the renderer.
    applyFilterMap(filterMap);
    AppComponents.getInstance().lookSync.thread.post(LookLoadRunnable.create(this, look, firstApply));
    // Counted so onLookApplied redraws only when this and any other pending change have been
    // handled.
    pendingCount.incrementAndGet();
    lookInfo = look;
    // Kept so reapplyLook can send the same look and map again.
    lastFilterMap = filterMap;
  }
  
  void onLookApplied(LookInfo look, boolean firstApply)
  {
    // The count drops even when filter is null, but with no filter nothing is loaded or drawn.
    int remaining = pendingCount.decrementAndGet();
    if (filter != null)
    {
      filter.loadLook(look, firstApply);
      if (remaining == 0)
      {
        // The renderFrame with the new look is queued before drawAll shows the offscreen target.
        surfaceCallback.pendingRenderers.post(DrawSecondaryCallback.create(this));
        drawAll();
      }
    }
  }
  
  void drawSecondary(SurfaceTask surfaceTask)
  {
    if (filter != null) {
      filter.renderFrame(offscreenTarget, textureId, surfaceTask.surfaceHolderSlot.get().get(), true);
    }
  }


  private int bitmapWidth = 1;
  private int bitmapHeight = 1;
  /**
   * Snapshot of a detection frame: its bitmap size and face result, read by renderWithDetection.
   */
  private class FrameInfo
  {
    private int bitmapWidth;
    private int bitmapHeight;
    private FaceDetectionTask.DetectionResult faceResult;
    
    public int getBitmapWidth()
    {
      return bitmapWidth;
    }
    
    public int getBitmapHeight()
    {
      return bitmapHeight;
    }
    
    public FaceDetectionTask.DetectionResult getFaceResult()
    {
      return faceResult;
    }
  }
  
  private float[] identityMatrix = { 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F };
  private float[] matrixBuffer = new float[9];
  private LookRenderer filter = null;
  /**
   * Shared by look, filter-power and tone changes: raised when a change is posted, lowered when
   * the lookSync thread handles it.
   */
  private AtomicInteger pendingCount = new AtomicInteger(0);
  private Rect viewport = new Rect();
  private ObservableValue2<Float> textureRef = new ObservableValue2();
  /**
   * Set on the first setupTextures call, so the photo is loaded and the look set up only once.
   */
  private boolean initialized = false;
  private RenderMatrix renderMatrix = new RenderMatrix();
  private LookInfo lookInfo = null;
  private ObservableValue<Map<String, ObservableValue<Float>>> lastFilterMap = null;

  private void applyFilterMap(ObservableValue<Map<String, ObservableValue<Float>>> filterMap)
  {
    // Binds the map itself and each power value, so replacing the map or changing any one power
    // triggers an update.
    addBinding(filterMap, MapCallback.create(this));
    Map<String, ObservableValue<Float>> powers = filterMap.get();
    for (String key : powers.keySet()) {
        addBinding(powers.get(key), FloatBindingCall.create(this, filterMap));
    }
  }
  
  void onPowerReady(ObservableValue filterMap, Float power)
  {
    // The changed power is not used; the whole current map is read again.
    updateFilterPowers((Map)filterMap.get());
  }
  
  private void updateFilterPowers(Map<String, ObservableValue<Float>> powers)
  {
    // Copies each observable's current float into a plain map, so the lookSync thread gets fixed
    // values rather than live observables.
    Map values = new HashMap();
    Iterator<String> keys = powers.keySet().iterator();
    while (keys.hasNext())
    {
      String key = keys.next();
      values.put(key, powers.get(key).get().floatValue());
    }
    // MapUpdateTask calls onFilterApplied with the snapshot, which lowers this count again.
    pendingCount.incrementAndGet();
    AppComponents.getInstance().lookSync.thread.post(MapUpdateTask.create(this, values));
  }
  
  void onFilterApplied(Map filterPowers)
  {
    pendingCount.decrementAndGet();
    if (filter != null) {
      filter.setFilterPowers(filterPowers);
    }
    // Only when no other change is pending is the render queued and the view redrawn.
    int remaining = pendingCount.get();
    if ((filter != null) && (remaining == 0))
    {
      surfaceCallback.pendingRenderers.post(DrawPrimaryCallback.create(this));
      drawAll();
    }
  }
  
  void drawPrimary(SurfaceTask surfaceTask)
  {
    filter.renderFrame(offscreenTarget, textureId, surfaceTask.surfaceHolderSlot.get().get(), true);
  }
  
  public void setFrontMirror(boolean mirror)
  {
    // Posted to the lookSync thread, where applyMirror runs against the current filter.
    AppComponents.getInstance().lookSync.thread.post(BooleanSetRunnable.create(this, mirror));
  }
  
  void applyMirror(boolean mirror)
  {
    if (filter != null)
    {
      // The flag is passed to the renderer's setDebug, then the frame is rendered again and shown.
      filter.setDebug(mirror);
      surfaceCallback.pendingRenderers.post(DrawEffectsCallback.create(this));
      drawAll();
    }
  }
  
  void drawEffects(SurfaceTask surfaceTask)
  {
    if (filter != null) {
      filter.renderFrame(offscreenTarget, textureId, surfaceTask.surfaceHolderSlot.get().get(), true);
    }
  }
  
  public void postTask(VoidCallback task)
  {
    // Posted to lookSync itself, not to its thread.
    AppComponents.getInstance().lookSync.post(task);
  }
  
  public void reapplyLook()
  {
    // Does nothing until setLook has stored a look and filter map; firstApply is false on this
    // path.
    if ((lookInfo != null) && (lastFilterMap != null)) {
      setLookInternal(lookInfo, lastFilterMap, false);
    }
  }
  
  public void setToneFilterPower(float power)
  {
    // Counted like look and filter changes, so onToneFilterPower redraws only at a count of zero.
    AppComponents.getInstance().lookSync.thread.post(FloatSetRunnable.create(this, power));
    pendingCount.incrementAndGet();
  }
  
  void onToneFilterPower(float power)
  {
    int remaining = pendingCount.decrementAndGet();
    if (filter != null)
    {
      filter.setToneLutFilterPower(power);
      if (remaining == 0)
      {
        surfaceCallback.pendingRenderers.post(DrawTertiaryCallback.create(this));
        drawAll();
      }
    }
  }
  
  void drawTertiary(SurfaceTask surfaceTask)
  {
    if (filter != null) {
      filter.renderFrame(offscreenTarget, textureId, surfaceTask.surfaceHolderSlot.get().get(), true);
    }
  }
  
  /**
   * Entry point for MapCallback when the bound filter map changes.
   */
  static void applyFilterPowers(ConfirmGLTask task, Map filterPowers)
  {
    task.updateFilterPowers(filterPowers);
  }
  
  /**
   * Offscreen target that the LookRenderer renders into and drawAll and captureBitmap sample from.
   */
  private FaceTracker offscreenTarget = new FaceTracker();
  private FrameRenderer renderer;
}
