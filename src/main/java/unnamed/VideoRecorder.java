/*
 * Records the camera preview into an encoder from the GL frame loop, so onFrame must be called
 * where the GL context is current. startRecoding queues a request. Each onFrame then does one of
 * three things: opens a session from the queue, renders the camera texture and optional watermark
 * into an offscreen buffer and passes it to the encoder, or closes the session through
 * finishEncoding. Frame times are measured from the session start minus paused time, and a session
 * ends itself once maximumRecodingTime is passed. setup must run before recording, and end
 * releases GL and bitmap resources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Build;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.FaceTracker;
import com.linecorp.looks.android.gl.FrameRenderer;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.gl.TexCoords;
import com.linecorp.looks.android.model.RecodingEndInfo;
import com.linecorp.looks.android.model.RecodingParam;
import com.linecorp.looks.android.system.AvcDecoderSelector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoRecorder {

	/**
	 * One queued recording. onEnd is the wrapper built by startRecoding. orientation stays
	 * PORTRAIT_0 unless changed and is passed to the encoder separately from
	 * recodingParam.orientation, which decides the output size.
	 */
	public static class RecodingRequest {
		public RecodingParam recodingParam;
		public Rotation orientation = Rotation.PORTRAIT_0;
		public final ValueCallback2<Long> onStart;
		public final ValueCallback2<RecodingEndInfo> onEnd;

		public RecodingRequest(RecodingParam recodingParam, ValueCallback2<Long> onStart,
				ValueCallback2<RecodingEndInfo> onEnd) {
			this.recodingParam = recodingParam;
			this.onStart = onStart;
			this.onEnd = onEnd;
		}
	}

	/**
	 * Full-screen quad corners in clip space: bottom-left, bottom-right, top-left, top-right.
	 */
	private final static float[] QUAD_VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f, };
	/**
	 * Texture coordinates for those corners with v inverted, so the bottom-left vertex samples v =
	 * 1.
	 */
	private final static float[] TEXTURE_COORDS = { 0, 1, 1, 1, 0, 0, 1, 0, };

	private float[] identityMatrix = new float[] {
			1.0f, 0f, 0f,
			0f, 1.0f, 0f,
			0f, 0f, 1.0f
	};

	/*
	 * Effect
	 */
	private FrameRenderer renderer;
	private RenderWaterMarkAlt overlay;
	/**
	 * Read from AppComponents once, when a session opens.
	 */
	private boolean watermarkEnabled;

	/*
	 * Recoding
	 */
	private boolean isRecoding = false;

	private long timeOffset = 0;
	/**
	 * recodingTimestamp = timestamp - startTimestamp - pausedDuration. With a start of 1000, a
	 * frame at 5000 and 1500 paused, the frame is stamped 2500.
	 */
	private long startTimestamp = 0;
	private long pausedDuration = 0;

	private Rotation deviceOrientation = Rotation.PORTRAIT_0;


	private Rect outputRect;

	/**
	 * Requests wait here until a recording frame finds no open session and takes the head.
	 */
	private BlockingQueue<RecodingRequest> pendingRequests = new LinkedBlockingQueue<RecodingRequest>();
	/**
	 * processFrame runs at most one of these per frame and then discards the rest.
	 */
	private BlockingQueue<VoidCallback> pendingTasks = new LinkedBlockingQueue<VoidCallback>();
	/**
	 * Non-null while a session is open. onFrame keeps processing frames while it is set, even
	 * after isRecoding clears, so the session can be closed.
	 */
	private RecodingRequest currentRequest = null;
	private int recodingCount = 0;
	private int sessionId = 0;

	/**
	 * Offscreen render target: resized to the aligned output size when a session opens, bound for
	 * each frame, and released by finishEncoding.
	 */
	private FaceTracker frameBuffer = new FaceTracker();
	private Size outputSize;
	private int alignedWidth = 1;
	private int alignedHeight = 1;
	private int previewWidth;
	private int previewHeight;

	/**
	 * Null when no session is encoding; each session chooses MediaCodecRecorder or
	 * GlFrameRecorder.
	 */
	private FrameRecorder encoder = null;

	/**
	 * Both textureBuffer and vertexBuffer are replaced on every recorded frame by updateBuffers.
	 */
	private FloatBuffer textureBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * onEnd of the open session, passed to encoder.stop when the session closes.
	 */
	private ValueCallback2<RecodingEndInfo> endCallback = null;

	/**
	 * Set true whenever a session closes or finishRecording runs; nothing in this class sets it
	 * back to false.
	 */
	public final ObservableValue<Boolean> stoppedFlag = new ObservableValue<Boolean>(false);
	/**
	 * faceNum of the latest frame, reused for the last frame finishEncoding submits; reset to 0
	 * when a session opens.
	 */
	private int lastFaceNum = 0;

	/**
	 * Scale about the texture centre that crops the preview to the output aspect ratio.
	 */
	private Matrix previewMatrix = new Matrix();

	/*
	 * Watermark
	 */
	private Bitmap watermarkBitmap = null;
	private Bitmap outputBitmap = null;

	private int bitmapTextureId = -1;

	private int qualityLevel = 1;

	/**
	 * Fixed full-screen quad buffers given to encoder.drawFrame, unlike vertexBuffer and
	 * textureBuffer, which carry the per-frame rotation and crop.
	 */
	private final FloatBuffer quadVertexBuffer;
	private final FloatBuffer quadTextureBuffer;

	public VideoRecorder() {
		quadVertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// position(0) rewinds the buffer after filling so reads start at the first vertex.
		quadVertexBuffer.put(QUAD_VERTICES).position(0);

		quadTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		quadTextureBuffer
				.put(TEXTURE_COORDS)
				.position(0);
	}

	public void setup(int previewWidth, int previewHeight, int width, int height) {
		renderer = new FrameRenderer();
		renderer.init();
		renderer.setViewport(new Rect(0, 0, width, height));

		// The decoded watermark is kept across setup calls until end recycles it.
		watermarkBitmap = watermarkBitmap == null
				? WatermarkVideoExporter.decodeResourceBitmap(watermarkBitmap, R.drawable.watermark)
				: watermarkBitmap;

		// The overlay is sized to the preview, not to the recording output.
		overlay = new RenderWaterMarkAlt(previewWidth, previewHeight);
		qualityLevel = CommonUtil.getScaleLevel(width, height);
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
	}

	/**
	 * Destroys GL objects, so it needs the GL context. Both bitmaps are recycled and set to null,
	 * so a later setup decodes the watermark again.
	 */
	public void end() {
		if (renderer != null) {
			renderer.destroy();
		}
		if (overlay != null) {
			overlay.destroy();
		}
		if (watermarkBitmap != null) {
			if (!watermarkBitmap.isRecycled()) {
				watermarkBitmap.recycle();
			}
			watermarkBitmap = null;
		}
		if (outputBitmap != null) {
			if (!outputBitmap.isRecycled()) {
				outputBitmap.recycle();
			}
			outputBitmap = null;
		}
		TextureUtils.deleteTexture(bitmapTextureId);
	}

	public void startRecoding(boolean recoding, RecodingParam recodingParam,
			final ValueCallback2<Long> onStart, final ValueCallback2<RecodingEndInfo> onEnd) {
		// The onEnd wrapper runs at most once: the first call clears isRecoding and forwards to
		// the caller's onEnd, and later calls are ignored.
		pendingRequests.add(new RecodingRequest(recodingParam, onStart, new ValueCallback2() {
			boolean finished = false;

			@Override
			public void call(Object arg) {
				handleEnd((RecodingEndInfo) arg);
			}

			public void handleEnd(RecodingEndInfo arg) {
				if (!finished) {
					finished = true;
					VideoRecorder.this.isRecoding = false;
					onEnd.call(arg);
				}
			}
		}));
		// Only sets the flag. The request is taken from the queue on the next frame that sees
		// isRecoding true, so passing false leaves it queued.
		this.isRecoding = recoding;
	}

	public void onFrame(final int textureId, final GlSurface glSurface, final boolean frontFace,
			final long timestamp, final int faceNum) {

		// Frames after recording stops still reach processFrame while a session is open, so the
		// else branch there can close it.
		if (this.isRecoding || currentRequest != null) {
			this.processFrame(textureId, this.isRecoding, false, timestamp, glSurface, frontFace,
					faceNum);
		}
	}

	private void processFrame(int textureId, boolean recodingState, boolean stopping, long timestamp,
			GlSurface glThread, boolean frontFace, int faceNum) {
		long recodingTimestamp = timestamp - startTimestamp - pausedDuration;
		lastFaceNum = faceNum;
		if (recodingState) {
			if (currentRequest != null) {
				deviceOrientation = currentRequest.recodingParam.orientation;
			} else {
				deviceOrientation = Rotation.PORTRAIT_0;
			}
			if (currentRequest == null) {
				// With recording on and nothing queued, the frame is dropped and the pending-task
				// step at the end is skipped as well.
				RecodingRequest request = pendingRequests.peek();
				if (request == null) {
					return;
				}
				pendingRequests.remove();
				request.onStart.call(timestamp);
				this.endCallback = request.onEnd;
				currentRequest = request;
				this.recodingCount++;
				this.sessionId = this.recodingCount;
				lastFaceNum = 0;
				final Rotation orientation = currentRequest.orientation;
				this.deviceOrientation = currentRequest.recodingParam.orientation;
				int portraitWidth;
				int portraitHeight;

				// Portrait size per quality level: 2 gives 960x1280, 3 gives 960x960 (720x720 on
				// one device model running API 17), and any other level gives 720x1280.
				switch (qualityLevel) {
					case 2:
						portraitWidth = 960;
						portraitHeight = 1280;
						break;
					case 3:
						portraitWidth = 960;
						portraitHeight = 960;
						if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase("gt-s7582l") && Build.VERSION.SDK_INT == 17) {
							portraitWidth = 720;
							portraitHeight = 720;
						}
						break;
					default:
						portraitWidth = 720;
						portraitHeight = 1280;
						break;
				}
				final int outputWidth;
				final int outputHeight;
				// Event requests at quality level 2 record a square 960x960 instead.
				if (currentRequest.recodingParam.isEvent && qualityLevel == 2) {
					outputWidth = 960;
					outputHeight = 960;
				} else {
					outputWidth = portraitWidth;
					outputHeight = portraitHeight;
				}

				// At 90 or 270 degrees the sides are swapped, so 720x1280 becomes 1280x720.
				if (deviceOrientation.degrees % 180 == 0) {
					this.outputSize = new Size(outputWidth, outputHeight);

				} else {
					this.outputSize = new Size(outputHeight, outputWidth);
				}
				outputRect = new Rect(0, 0, this.outputSize.width, this.outputSize.height);
				// round up to a multiple of 16
				alignedWidth = (outputRect.width() + 16 - 1) / 16 * 16;
				// Same rounding for the height. For example, 721 gives (721+15)/16*16 = 736, while
				// 720, 960 and 1280 are already multiples of 16 and stay unchanged.
				alignedHeight = (outputRect.height() + 16 - 1) / 16 * 16;
				this.frameBuffer.resize(alignedWidth, alignedHeight, 0, false);
				if (outputBitmap != null) {
					if (!outputBitmap.isRecycled()) {
						outputBitmap.recycle();
					}
					outputBitmap = null;
				}
				// A new watermark bitmap at the aligned size replaces the old one and gets a new
				// texture; bitmapTextureId stays -1 if no bitmap is made.
				outputBitmap = WatermarkVideoExporter.createWatermarkBitmapScaled(alignedWidth, alignedHeight, null,
						watermarkBitmap,
						DisplayMode.NORMAL, null,
						deviceOrientation.landscape);
				TextureUtils.deleteTexture(bitmapTextureId);
				bitmapTextureId = -1;
				if (outputBitmap != null) {
					bitmapTextureId = TextureUtils.loadTexture(outputBitmap);
				}
				AppComponents appComponents = AppComponents.getInstance();
				watermarkEnabled = appComponents.lookDownloads.watermarkEnabled.get();

				try {
					// Any encoder still present is stopped with no end callback before a new one
					// is chosen.
					if (this.encoder != null) {
						this.encoder.stop(null);
					}

					// MediaCodecRecorder is chosen only on API 18 or later, on a device not
					// flagged by AvcDecoderSelector, and for a non-event request; otherwise
					// GlFrameRecorder is used.
					if (AvcDecoderSelector.isApi18OrLater() && !AvcDecoderSelector.isProblematicDevice()
							&& !currentRequest.recodingParam.isEvent) {
						encoder = new MediaCodecRecorder();
					} else {
						encoder = new GlFrameRecorder();
					}

					updatePreviewMatrix(deviceOrientation.landscape);
					this.encoder.start(deviceOrientation, orientation, outputSize, alignedWidth, alignedHeight, request,
							glThread, true, 20, true);
				} catch (Exception e) {
					// With encoder already null, finishEncoding only clears currentRequest and
					// raises stoppedFlag, so the steps below see no open session.
					e.printStackTrace();
					this.encoder = null;
					this.isRecoding = false;
					finishEncoding(textureId, 0, true);
				}
				// Restarts the clock so the opening frame is stamped 0 and earlier pauses no
				// longer count.
				recodingTimestamp = 0;
				startTimestamp = timestamp;
				pausedDuration = 0;
			}

			updateBuffers(frontFace, deviceOrientation);
			// Draws the camera texture into the offscreen buffer, then the watermark if enabled,
			// placed at the aligned size minus the bitmap size.
			if (!stopping && this.encoder != null) {

				this.frameBuffer.bind();

				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				GLES20.glFlush();

				renderer.setViewport(new Rect(0, 0, alignedWidth, alignedHeight));
				renderer.drawSized(textureId, vertexBuffer, textureBuffer, alignedWidth, alignedHeight);
				if (watermarkEnabled) {
					overlay.draw(bitmapTextureId, identityMatrix, alignedWidth - outputBitmap.getWidth(),
							alignedHeight - outputBitmap.getHeight(), outputBitmap.getWidth(),
							outputBitmap.getHeight());
				}
				this.frameBuffer.unbind();
				// Frames are submitted only while the relative time is within maximumRecodingTime.
				if (this.currentRequest != null && recodingTimestamp <= this.currentRequest.recodingParam.maximumRecodingTime) {
					this.encoder.drawFrame(this.frameBuffer.getTextureId(), alignedWidth, alignedHeight, renderer, quadVertexBuffer,
							quadTextureBuffer,
							recodingTimestamp, faceNum);
				}
			}
			// The first frame past the limit ends recording. finishEncoding gets this frame's
			// time, which is past the limit, so no final frame is submitted.
			if (this.currentRequest != null && this.currentRequest.recodingParam.maximumRecodingTime < recodingTimestamp) {
				this.isRecoding = false;
				finishEncoding(textureId, recodingTimestamp, false);
			}

		} else {
			// Recording is off but a session is still open, so it is closed, and this frame is
			// submitted last if it is within the limit.
			if (this.currentRequest != null) {
				finishEncoding(textureId, recodingTimestamp, false);
			}
		}

		// Runs only the first queued task; clear then drops any others, including ones queued
		// while it ran.
		VoidCallback runnable = this.pendingTasks.poll();
		if (runnable != null) {
			runnable.call();
			this.pendingTasks.clear();
		}
	}

	/**
	 * Scales the texture axis on which the preview is relatively too long. Example: a 1080x1440
	 * preview (0.75) against a 720x1280 output (0.5625) gives scaleX = 0.5625*1440/1080 = 0.75,
	 * keeping the middle three quarters of the width. In landscape the output ratio is inverted,
	 * so 1280x720 is also compared as 0.5625.
	 */
	private void updatePreviewMatrix(boolean landscape) {
		float scaleX = 1;
		float scaleY = 1;

		float previewRatio = this.previewWidth / (float) previewHeight;
		float ratio = ((float) alignedWidth / (float) alignedHeight);
		if (landscape) {
			ratio = 1f / ratio;
		}

		if (previewRatio > ratio) {
			scaleX = (ratio * previewHeight) / previewWidth;
		} else {
			scaleY = (previewWidth / ratio) / previewHeight;
		}

		previewMatrix.reset();
		previewMatrix.preScale(scaleX, scaleY, 0.5f, 0.5f);
	}

	private void updateBuffers(boolean flip, Rotation orientation) {
		final float[] vertices = QUAD_VERTICES;
		// The second argument to forRotation is true at 90 and 270 degrees, and the third is that
		// value XOR flip; for example, flip true at 90 degrees gives false.
		final boolean flipVertical = orientation.degrees % 180 != 0;
		final float[] textureCords = TexCoords.forRotation(orientation, flipVertical, flipVertical ^ flip);
		final float[] textureCordsWithScale = new float[textureCords.length];
		// Applies the aspect-ratio crop by mapping the coordinates through previewMatrix.
		previewMatrix.mapPoints(textureCordsWithScale, textureCords);
		this.textureBuffer = ByteBuffer.allocateDirect(textureCordsWithScale.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.textureBuffer.put(textureCordsWithScale).position(0);

		this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		this.vertexBuffer.put(vertices).position(0);
	}

	/**
	 * Unless stopping, renders a last frame when textureId is not -1 and submits it if it is
	 * within maximumRecodingTime. It then stops the encoder with endCallback and releases the
	 * offscreen buffer. currentRequest is cleared and stoppedFlag raised even when no encoder
	 * exists.
	 */
	private void finishEncoding(int textureId, long recodingTimestamp, boolean stopping) {
		if (this.encoder != null) {
			if (!stopping) {
				if (-1 != textureId) {
					this.frameBuffer.bind();

					renderer.setViewport(new Rect(0, 0, alignedWidth, alignedHeight));
					renderer.draw(textureId, vertexBuffer, textureBuffer);
					if (watermarkEnabled) {
						overlay.draw(bitmapTextureId, identityMatrix, alignedWidth - outputBitmap.getWidth(),
								alignedHeight - outputBitmap.getHeight(), outputBitmap.getWidth(),
								outputBitmap.getHeight());
					}
					this.frameBuffer.unbind();
				}

				if (endCallback != null && this.currentRequest != null
						&& recodingTimestamp <= this.currentRequest.recodingParam.maximumRecodingTime) {
					this.encoder.drawFrame(this.frameBuffer.getTextureId(), alignedWidth, alignedHeight, renderer, quadVertexBuffer,
							quadTextureBuffer, recodingTimestamp, lastFaceNum);
				}
			}

			encoder.stop(endCallback);
			this.encoder = null;
			this.frameBuffer.release();
		}
		this.currentRequest = null;
		this.stoppedFlag.setValue(true);
	}

	/**
	 * Raises stoppedFlag and queues the isRecoding reset for the next frame. If a session is open,
	 * it then stops the encoder at once, with no final frame.
	 */
	public void finish() {
		this.createFinishTask().call();
		if (currentRequest != null) {
			this.finishEncoding(-1, 0, true);
		}
	}

	public VoidCallback createFinishTask() {
		return RecodingFinishTask.create(this);
	}

	/**
	 * isRecoding is cleared later by RecodingResetTask, when processFrame next runs its pending
	 * task.
	 */
	void finishRecording() {
		this.stoppedFlag.setValue(true);
		pendingTasks.add(RecodingResetTask.create(this));
	}

	void clearRecordingFlag() {
		this.isRecoding = false;
	}

	/**
	 * Adds to the pause time subtracted from each frame's timestamp; opening a session resets it
	 * to 0.
	 */
	public void addPausedTime(long timeMs) {
		pausedDuration += timeMs;
	}

}
