/*
 * Feeds NV21 frames to a UlsMultiTracker and publishes one new DetectionResult per frame through
 * resultHolder. Camera frames go from onPreviewFrame through PreviewFrameRunnable and
 * TrackerFrameCallback to trackFrame on the tracker thread. Camera-less frames go from submitFrame
 * through DetectFrameRunnable to trackFrameWithoutCamera. Face rectangles from a subscribed
 * provider pass through copyAndProcess, a five-slot RectBuffers pool and processData on their way
 * to the tracker. Both frame paths build faces with buildResult, prune overlaps, then rotate and
 * optionally mirror points with rotateResult before publishing.
 */
package com.linecorp.looks.android.task.uls;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.linecorp.looks.android.data.RectBuffers;
import com.uls.multifacetrackerlib.UlsMultiTracker;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.jetbrains.annotations.NotNull;

import unnamed.ArrayUtils;
import unnamed.BaseViewModel;
import unnamed.ConfiguredSource;
import unnamed.DefaultConfigSource;
import unnamed.GLExecutor;
import unnamed.Logger;
import unnamed.ObservableValue;
import unnamed.ObservableValue2;
import unnamed.RecordingController2;
import unnamed.RectFit;
import unnamed.Rotation;
import unnamed.ObservableValue2;

/**
 * Turns camera preview frames into per-frame face tracking results. Tracking runs on the tracker
 * thread, while the slower full face search is posted to a separate handler thread.
 */
public class FaceDetectionTask extends BaseViewModel implements Camera.PreviewCallback {
	/**
	 * Every tracker use goes through ifPresent on this holder, with the tracker handed to the
	 * callback.
	 */
	private final ObservableValue2<UlsMultiTracker> trackerHolder;
	/**
	 * Tracking, result building and processData run on this executor, while the full face search
	 * runs on detectThread.
	 */
	private final GLExecutor trackerThread;
	private final ObservableValue<Rotation> orientation;
	private final ConfiguredSource.CameraSettings cameraConfig;
	private final DefaultConfigSource.BasicCameraSettings basicCameraSettings;
	private final ObservableValue<RecordingController2.RecordingState> recordingStateHolder;
	/**
	 * Wall-clock construction time; trackFrame posts no full search during the first 500 ms after
	 * it.
	 */
	private final long startTime;
	public ObservableValue<DetectionResult> resultHolder = new ObservableValue<>();
	private HandlerThread detectThread;
	private Handler detectHandler;
	/**
	 * Five reusable buffers filled in the constructor. copyAndProcess takes one and processData
	 * puts it back, so at most five updates are in flight; further ones are dropped while the pool
	 * is empty.
	 */
	private final BlockingQueue<RectBuffers> dataPool = new ArrayBlockingQueue<>(5);
	/**
	 * Three reusable rectangles and matching rotations that go to tracker.addFaces. processData
	 * writes data.index entries, so that count must not exceed three.
	 */
	private final RectF[] faceRects = ArrayUtils.fill(new RectF[3], RectFFactory.getFactory());
	private final int[] faceRotations = new int[3];
	/**
	 * Set by requestDump and cleared once the next published result has written its debug files.
	 */
	private boolean dumpPending = false;
	/**
	 * Wall-clock time of the last full search and a running estimate of its cost plus a margin. A
	 * new search starts only after avgFindDuration ms have passed since lastFindTime.
	 */
	private long lastFindTime = 0;
	private long avgFindDuration = 0;
	private long lastFaceTime;
	/**
	 * Scratch rectangles that buildResult reuses on every frame to derive imageWidth and
	 * imageHeight.
	 */
	private Rect frameRect = new Rect();
	private Rect previewRect = new Rect(0, 0, 9, 16);
	private Rect imageRect = new Rect();
	private Matrix transformMatrix = new Matrix();

	/**
	 * Becomes true on the first copyAndProcess call. From then on trackFrame posts no searches and
	 * findFacesInFrame skips queued ones. Nothing in this class sets it back to false.
	 */
	private boolean detectedFaceByHw = false;

	/**
	 * The pool is filled and the detect thread started before close is registered, so close has a
	 * handler and a thread to stop.
	 */
	public FaceDetectionTask(ObservableValue2<UlsMultiTracker> trackerHolder, GLExecutor trackerThread, ObservableValue<Rotation> orientation, ConfiguredSource.CameraSettings cameraConfig, DefaultConfigSource.BasicCameraSettings basicCameraSettings, ObservableValue<RecordingController2.RecordingState> recordingStateHolder) {
		this.trackerHolder = trackerHolder;
		this.trackerThread = trackerThread;
		this.orientation = orientation;
		this.cameraConfig = cameraConfig;
		this.basicCameraSettings = basicCameraSettings;
		this.recordingStateHolder = recordingStateHolder;
		startTime = System.currentTimeMillis();
		this.detectedFaceByHw = false;
		Log.d("Rabbit", "FaceDetectionTask consutructor, detectedFaceByHw = " + detectedFaceByHw);
		for (int i = 0; i < 5; i++) {
			dataPool.add(new RectBuffers(cameraConfig));
		}
		detectThread = new HandlerThread("FaceDetectThread");
		detectThread.start();
		detectHandler = new Handler(detectThread.getLooper());
		addCloseAction(CloseCallback.create(this));
		Logger.debug("FaceDetectionTask init");
	}
	/**
	 * Pending searches are dropped before the looper quits. Nulling detectHandler is what stops
	 * trackFrame from posting further searches, because it checks for null.
	 */
	void close() {
		Logger.debug("FaceDetectionTask close");
		detectHandler.removeCallbacksAndMessages(null);
		detectThread.quit();
		detectHandler = null;
		detectThread = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		trackerThread.execute(PreviewFrameRunnable.create(this, camera, data));
	}

	/**
	 * While recording, the buffer goes straight back to the camera through addCallbackBuffer and
	 * is not tracked. Otherwise the frame is tracked if a tracker is present.
	 */
	void dispatchFrame(Camera camera, byte[] frameBytes) {
		final RecordingController2.RecordingState recordingState = recordingStateHolder.get();
		if (recordingState.recording) {
			camera.addCallbackBuffer(frameBytes);
		} else {
			trackerHolder.ifPresent(TrackerFrameCallback.create(this, frameBytes, camera));
		}
	}

	void processWithTracker(byte[] frameData, Camera camera, UlsMultiTracker tracker) {
		trackFrame(tracker, frameData, camera);
	}

	private void trackFrame(UlsMultiTracker tracker, byte[] frame, Camera camera) {
		// Both dimensions come from cameraConfig.previewSize, so the frame must be an NV21 image
		// of that size.
		int imageWidth = cameraConfig.previewSize.width;
		int imageHeight = cameraConfig.previewSize.height;
		UlsMultiTracker.ImageDataType imageFormat = UlsMultiTracker.ImageDataType.NV21;
		long currentTime = System.currentTimeMillis();
		// A full search is posted only when four conditions hold: no external rectangles have
		// arrived, more than 500 ms have passed since construction, the last search is older than
		// avgFindDuration, and close has not run.
		if (!detectedFaceByHw &&
				((currentTime - startTime) > 500) &&
				((currentTime - lastFindTime) > avgFindDuration) &&
				detectHandler != null) {
			// Clearing the queue first leaves at most one pending search, and it is always for the
			// newest frame.
			detectHandler.removeCallbacksAndMessages(null);
			// The search runs on the detect thread with the same tracker and frame array. update
			// below goes on on this thread without waiting for it.
			detectHandler.post(TrackFrameRunnable.create(this, currentTime, tracker, frame, imageWidth, imageHeight));
		}
		int numFaces = tracker.update(frame, imageWidth, imageHeight, imageFormat);
		// A negative count from update becomes zero, so buildResult allocates an empty face array.
		numFaces = Math.max(0, numFaces);
		int deviceRotation = cameraConfig.deviceRotation.degrees;
		DetectionResult detectionResult = buildResult(tracker, frame, camera, imageWidth, imageHeight, numFaces, deviceRotation, cameraConfig.frontFacing);
		// Height and width are passed in that order to match rotateResult's parameters, and the
		// flag passed is the negation of frontFacing.
		rotateResult(detectionResult, deviceRotation, !cameraConfig.frontFacing, cameraConfig.previewSize.height, cameraConfig.previewSize.width);
		// The dump uses the result after rotation and runs on the tracker thread before
		// publishing.
		if (dumpPending) {
			dumpDebugData(detectionResult, tracker, numFaces);
			dumpPending = false;
		}
		// Each frame publishes a freshly allocated DetectionResult rather than reusing an earlier
		// one.
		resultHolder.set(detectionResult);
	}

	void findFacesInFrame(long currentTime, UlsMultiTracker tracker, byte[] frame, int imageWidth, int imageHeight) {
		// The checks are repeated at run time because the task may have waited in the queue. It is
		// skipped if external rectangles have arrived, if it was posted 500 ms or more ago, or if
		// another search ran too recently.
		long ct = System.currentTimeMillis();
		if (!detectedFaceByHw &&
				((ct - currentTime) < 500) &&
				((ct - lastFindTime) > avgFindDuration)) {
			// The time is recorded before the search starts, so trackFrame posts nothing new for
			// at least avgFindDuration ms from here.
			lastFindTime = ct;
			int faceRotation = computeRotation(cameraConfig.deviceRotation, orientation.get(), cameraConfig.frontFacing);
			long findStartTime = SystemClock.elapsedRealtime();
			tracker.findFacesAndAdd(frame, imageWidth, imageHeight, faceRotation, UlsMultiTracker.ImageDataType.NV21);
			long timeElapsed = SystemClock.elapsedRealtime() - findStartTime;
			// Averages the old estimate with this run plus 100 ms. Starting from 0 with 60 ms
			// runs, the estimate goes 80, then 120, and approaches 160.
			avgFindDuration = (avgFindDuration + timeElapsed + 100) / 2;
		}
	}

	public void submitFrame(byte[] image) {
		trackerThread.execute(DetectFrameRunnable.create(this, image));
	}

	void processFrameWithTracker(byte[] frame, UlsMultiTracker tracker) {
		trackFrameWithoutCamera(tracker, frame);
	}

	void queueFrame(byte[] frame) {
		trackerHolder.ifPresent(FrameDataCallback.create(this, frame));
	}

	/**
	 * Unlike trackFrame, this runs a full search on every frame, synchronously and before update.
	 * It ignores the 500 ms gate, avgFindDuration and detectedFaceByHw.
	 */
	private void trackFrameWithoutCamera(UlsMultiTracker tracker, byte[] frame) {
		int imageWidth = cameraConfig.previewSize.width;
		int imageHeight = cameraConfig.previewSize.height;
		UlsMultiTracker.ImageDataType imageFormat = UlsMultiTracker.ImageDataType.NV21;
		long currentTime = SystemClock.elapsedRealtime();
		int faceRotation = computeRotation(cameraConfig.deviceRotation, orientation.get(), cameraConfig.frontFacing);
		tracker.findFacesAndAdd(frame, imageWidth, imageHeight, faceRotation, imageFormat);
		lastFindTime = SystemClock.elapsedRealtime();
		int numFaces = tracker.update(frame, imageWidth, imageHeight, imageFormat);
		numFaces = Math.max(0, numFaces);
		int deviceRotation = cameraConfig.deviceRotation.degrees;
		// Results from this path carry a null camera.
		DetectionResult detectionResult = buildResult(tracker, frame, null, imageWidth, imageHeight, numFaces, deviceRotation, cameraConfig.frontFacing);
		rotateResult(detectionResult, deviceRotation, !cameraConfig.frontFacing, cameraConfig.previewSize.height, cameraConfig.previewSize.width);

		if (dumpPending) {
			dumpDebugData(detectionResult, tracker, numFaces);
			dumpPending = false;
		}
		resultHolder.set(detectionResult);
	}

	@NotNull
	public DetectionResult buildResult(UlsMultiTracker tracker, byte[] frame, Camera camera, int imageWidth, int imageHeight, int numFaces, int rotation, boolean isFrontCamera) {
		int width;
		int height;
		DetectionResult detectionResult = new DetectionResult();
		detectionResult.faces = new FaceData[numFaces];
		detectionResult.frameData = frame;
		detectionResult.camera = camera;
		// At rotation 90 or 270 width and height swap: a 640x480 preview at 90 gives a 480x640
		// frame.
		if (rotation % 180 == 0) {
			width = imageWidth;
			height = imageHeight;
		} else {
			width = imageHeight;
			height = imageWidth;
		}
		frameRect.set(0, 0, width, height);
		// previewRect is set to the same rectangle as frameRect before RectFit fits one into the
		// other.
		previewRect.set(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		RectFit.fitRectInto(imageRect, previewRect, frameRect);
		detectionResult.imageWidth = imageRect.width();
		detectionResult.imageHeight = imageRect.height();
		// cameraWidth and cameraHeight swap for any nonzero rotation, including 180, unlike the
		// width and height choice above.
		if (rotation == 0) {
			detectionResult.cameraWidth = imageWidth;
			detectionResult.cameraHeight = imageHeight;
		} else {
			detectionResult.cameraWidth = imageHeight;
			detectionResult.cameraHeight = imageWidth;
		}
		if (numFaces > 0) {
			for (int i = 0; i < numFaces; i++) {
				FaceData faceData = new FaceData();
				float[] shape = tracker.getShape(i);
				if (shape == null) {
					detectionResult.faces = new FaceData[0];
					break;
				}
				// Store 2D points
				faceData.points2D = new float[shape.length];
				// At rotation 0 only y is flipped. Otherwise x and y swap and both are flipped. In
				// a 640x480 frame, (100, 80) becomes (100, 400) at rotation 0 and (400, 540)
				// otherwise.
				for (int k = 0; k < shape.length; k += 2) {
					if (rotation == 0) {
						faceData.points2D[k + 0] = shape[k + 0];
						faceData.points2D[k + 1] = imageHeight - shape[k + 1];
					} else {
						faceData.points2D[k + 0] = imageHeight - shape[k + 1];
						faceData.points2D[k + 1] = imageWidth - shape[k + 0];
					}
				}
				// Store raw 2D points
				faceData.points2DRaw = new float[shape.length];
				// points2DRaw keeps the tracker's coordinates unchanged for every rotation.
				for (int k = 0; k < shape.length; k += 2) {
					if (rotation == 0) {
						faceData.points2DRaw[k + 0] = shape[k + 0];
						faceData.points2DRaw[k + 1] = shape[k + 1];
					} else {
						faceData.points2DRaw[k + 0] = shape[k + 0];
						faceData.points2DRaw[k + 1] = shape[k + 1];
					}
				}
				// Store the rotation angles
				float[] rotAngles = tracker.getRotationAngles(i);
				// rotationAngles stays null when the tracker reports none.
				if (rotAngles != null) {
					if (rotation == 0) {
						faceData.rotationAngles = new float[3];
						faceData.rotationAngles[0] = rotAngles[0];
						faceData.rotationAngles[1] = rotAngles[1];
						faceData.rotationAngles[2] = rotAngles[2];
					} else {
						faceData.rotationAngles = new float[3];
						faceData.rotationAngles[0] = rotAngles[0];
						faceData.rotationAngles[1] = rotAngles[1];
						faceData.rotationAngles[2] = rotAngles[2];
					}
				}
				// Store pose data: rotation angles
				float[] pose = tracker.getPose(i);
				// Sized by the tracker's pose, which needs at least six entries because indices 0
				// to 5 are written.
				faceData.pose = new float[pose.length];
				// The first three pose entries are the rotation angles. At rotation 0 they are
				// copied. Otherwise they are reordered, signs change, and 1.570796 is subtracted
				// from the third. All three are zero when the tracker gives no angles.
				if (rotAngles != null) {
					if (rotation == 0) {
						faceData.pose[0] = rotAngles[0];
						faceData.pose[1] = rotAngles[1];
						faceData.pose[2] = rotAngles[2];
					} else {
						faceData.pose[0] = rotAngles[1];
						faceData.pose[1] = -rotAngles[0];
						faceData.pose[2] = -(-rotAngles[2] + 1.570796f);
					}
				} else {
					faceData.pose[0] = 0;
					faceData.pose[1] = 0;
					faceData.pose[2] = 0;
				}
				// Store pose data: translation
				float[] translation = new float[2];
				// Translation is measured from the far edge. At rotation 0 in a 640x480 frame,
				// pose values 200 and 100 give 440 and 380. At other rotations the axes also swap.
				if (rotation == 0) {
					translation[0] = imageWidth - pose[3];
					translation[1] = imageHeight - pose[4];
				} else {
					translation[0] = imageHeight - pose[4];
					translation[1] = imageWidth - pose[3];
				}
				faceData.pose[3] = translation[0];
				faceData.pose[4] = translation[1];
				faceData.pose[5] = pose[5];
				// Store 3D model landmarks
				float[] shape3D = tracker.getShape3D(i);
				faceData.shape3D = new float[shape3D.length];
				// 3D landmarks come in triples. At rotation 0 x is negated; otherwise x and y swap
				// and both are negated. z is always kept.
				for (int k = 0; k < shape3D.length; k += 3) {
					if (rotation == 0) {
						faceData.shape3D[k + 0] = -shape3D[k + 0];
						faceData.shape3D[k + 1] = shape3D[k + 1];
						faceData.shape3D[k + 2] = shape3D[k + 2];
					} else {
						faceData.shape3D[k + 0] = -shape3D[k + 1];
						faceData.shape3D[k + 1] = -shape3D[k + 0];
						faceData.shape3D[k + 2] = shape3D[k + 2];
					}
				}
				// Store confidence
				faceData.confidence = tracker.getConfidence(i);
				// Store translation
				float[] imgTranslation = tracker.getTranslationInImage(i);
				if (imgTranslation != null) {
					faceData.translation = new float[2];
					faceData.translation[0] = imgTranslation[0];
					faceData.translation[1] = imgTranslation[1];
				}
				// Store scale
				faceData.scale = tracker.getScaleInImage(i);
				// Store pose quality
				faceData.poseQuality = tracker.getPoseQuality(i);
				// Store gaze data
				faceData.gaze = tracker.getGaze(i);
				// Store pupils
				faceData.pupils = tracker.getPupils(i);
				// Mirror the paired landmarks for the front camera
				if (isFrontCamera) {
					// Landmark index n maps to offset n*2 in points2D, n*3 in shape3D and n in
					// confidence. For example, pair (26, 17) swaps points2D[52..53] with
					// points2D[34..35].
					for (int k = 0; k < SHAPE_PAIR_INDICES.length; k += 2) {
						swap(faceData.points2D, SHAPE_PAIR_INDICES[k + 0] * 2, SHAPE_PAIR_INDICES[k + 1] * 2);
						swap(faceData.points2D, SHAPE_PAIR_INDICES[k + 0] * 2 + 1, SHAPE_PAIR_INDICES[k + 1] * 2 + 1);
						swap(faceData.shape3D, SHAPE_PAIR_INDICES[k + 0] * 3, SHAPE_PAIR_INDICES[k + 1] * 3);
						swap(faceData.shape3D, SHAPE_PAIR_INDICES[k + 0] * 3 + 1, SHAPE_PAIR_INDICES[k + 1] * 3 + 1);
						swap(faceData.shape3D, SHAPE_PAIR_INDICES[k + 0] * 3 + 2, SHAPE_PAIR_INDICES[k + 1] * 3 + 2);
						swap(faceData.confidence, SHAPE_PAIR_INDICES[k + 0], SHAPE_PAIR_INDICES[k + 1]);
					}
				}
				detectionResult.faces[i] = faceData;
			}
		}
		// Runs even when there are no faces; with zero or one face its loops do nothing.
		removeOverlappingFaces(detectionResult);
		return detectionResult;
	}

	/**
	 * Compares every pair (i, j>i) by their getFaceBounds squares. When the overlap covers more
	 * than half of face i's box, face j is dropped and the earlier index is kept. For example, two
	 * 100x100 boxes overlapping by 60x100 give 6000*2 > 10000, so j goes.
	 */
	private static void removeOverlappingFaces(DetectionResult detectionResult) {
		RectF rectF1 = new RectF();
		for (int i = 0; i < detectionResult.faces.length; i++) {
			FaceData faceData1 = detectionResult.faces[i];
			RectF r1 = getFaceBounds(faceData1);
			for (int j = i + 1; j < detectionResult.faces.length; j++) {
				FaceData faceData2 = detectionResult.faces[j];
				rectF1.set(getFaceBounds(faceData2));
				// RectF.intersect overwrites rectF1 with the overlap when the two boxes meet, so
				// rectF1 must be a scratch copy.
				if (rectF1.intersect(r1)) {
					float r1area = r1.width() * r1.height();
					float intersectionArea = rectF1.width() * rectF1.height();
					if (intersectionArea * 2 > r1area) {
						// remove the later face (index j)
						FaceData[] faces = new FaceData[detectionResult.faces.length - 1];
						System.arraycopy(detectionResult.faces, 0, faces, 0, j);
						if (faces.length - j > 0) {
							System.arraycopy(detectionResult.faces, j + 1, faces, j, (faces.length - j));
						}
						detectionResult.faces = faces;
						// Stepping j back makes the loop re-check the element that just moved into
						// slot j.
						j--;
					}
				}
			}
		}
	}

	/**
	 * Returns a square centred on landmark 29 (entries 58 and 59) whose side is 1.4 times the
	 * distance between landmarks 36 and 45. A distance of 100 gives a 140-wide box. points2D needs
	 * at least 92 entries.
	 */
	public static RectF getFaceBounds(FaceData faceData) {
		float x = faceData.points2D[58], y = faceData.points2D[59], lx = faceData.points2D[72], ly = faceData.points2D[73], rx = faceData.points2D[90], ry = faceData.points2D[91];
		float hw = 0.5f * 1.40f * (float) Math.pow((rx - lx) * (rx - lx) + (ry - ly) * (ry - ly), 0.5); // half of the width
		float hh = hw;
		RectF rectF = new RectF(x - hw, y - hh, x + hw, y + hh);
		return rectF;
	}

	/**
	 * Swaps in place; both indices must be within the array.
	 */
	public static void swap(float[] array, int a, int b) {
		float t = array[a];
		array[a] = array[b];
		array[b] = t;
	}

	/**
	 * Writes the raw frame bytes, then each face's raw shape, pose and 3D shape from the tracker
	 * as comma-separated lines. These are the tracker's values, not the converted result. Failures
	 * are printed and tracking goes on.
	 */
	private void dumpDebugData(DetectionResult result, UlsMultiTracker tracker, int numFaces) {
		try {
			FileOutputStream fos = new FileOutputStream("/sdcard/frame.dat");
			fos.write(result.frameData);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			FileOutputStream fos = new FileOutputStream("/sdcard/dots.txt");
			PrintWriter pw = new PrintWriter(fos);
			for (int i = 0; i < numFaces; ++i) {
				float[] dots = tracker.getShape(i);
				for (float v : dots) {
					pw.append(String.valueOf(v)).append(", ");
				}
				pw.append("\n");
				float[] pose = tracker.getPose(i);
				for (float v : pose) {
					pw.append(String.valueOf(v)).append(", ");
				}
				pw.append("\n");
				float[] model = tracker.getShape3D(i);
				for (float v : model) {
					pw.append(String.valueOf(v)).append(", ");
				}
				pw.append("\n");
			}
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the orientation for the front camera and subtracts it for the back camera, then wraps
	 * into 0..359. Device 90 with orientation 270 gives 0 for the front camera and 180 for the
	 * back. With both inputs in 0..359 the sum is never negative.
	 */
	public int computeRotation(Rotation deviceRotation, Rotation info, boolean isFrontCamera) {
		int rotation = deviceRotation.degrees;
		return ((rotation + (isFrontCamera ? 1 : -1) * info.degrees) + 360) % 360;
	}

	/**
	 * The extra 270 maps device 0 to 270 and device 90 to 0. Only points2D and shape3D change, in
	 * place; pose, translation and points2DRaw are left as built.
	 */
	private void rotateResult(DetectionResult detectionResult, int rotation, boolean isFrontCamera, int _imageHeight, int _imageWidth) {
		rotation = (rotation + 270) % 360;
		for (FaceData face : detectionResult.faces) {
			if (face.points2D != null) {
				rotatePoints(face.points2D, rotation, isFrontCamera, _imageHeight, _imageWidth, 2);
			}
			if (face.shape3D != null) {
				rotatePoints(face.shape3D, rotation, isFrontCamera, _imageHeight, _imageWidth, 3);
			}
		}
	}

	/**
	 * Only the first two values of each stride move, so 3D z is untouched. At 270, (x, y) becomes
	 * (y, _imageHeight - x); at 0 nothing moves. Mirroring then reflects x across _imageHeight for
	 * 0 and 180, and across _imageWidth for 90 and 270.
	 */
	private void rotatePoints(float[] points, int rotation, boolean isFrontCamera, int _imageHeight, int _imageWidth, int stride) {
		int n = points.length;
		for (int i = 0; i < n; i += stride) {
			float x = points[i + 0];
			float y = points[i + 1];
			if (90 == rotation) {
				points[i + 0] = _imageWidth - y;
				points[i + 1] = x;
			} else if (180 == rotation) {
				points[i + 0] = _imageHeight - x;
				points[i + 1] = _imageWidth - y;
			} else if (270 == rotation) {
				points[i + 0] = y;
				points[i + 1] = _imageHeight - x;
			}
			if (isFrontCamera) {
				if (rotation == 0 || 180 == rotation) {
					points[i] = _imageHeight - points[i];
				} else {
					points[i] = _imageWidth - points[i];
				}
			}
		}
	}

	/**
	 * Takes effect on the next published frame, on either frame path.
	 */
	public void requestDump() {
		dumpPending = true;
	}

	/**
	 * Each change on the provider reaches copyAndProcess through FrameDataListener. The returned
	 * object is a new, empty BaseViewModel subclass.
	 */
	public BaseViewModel registerListener(ObservableValue<RectBuffers> frameDataProvider) {
		frameDataProvider.subscribe(FrameDataListener.create(this));
		return new BaseViewModel() {
		};
	}

	/**
	 * The incoming rectangles are copied into a pooled buffer, so the tracker thread works on that
	 * copy rather than the provider's buffer. When all five buffers are in use the update is
	 * dropped, but detectedFaceByHw is still set.
	 */
	void copyAndProcess(RectBuffers data) {
		detectedFaceByHw = true;

		if (!dataPool.isEmpty()) {
			RectBuffers o = dataPool.poll();
			for (int i = 0; i < data.index; i++) {
				o.rectBuffers[i].set(data.rectBuffers[i].get());
			}
			o.index = data.index;
			trackerThread.execute(ProcessFrameRunnable.create(this, o));
		}
	}

	/**
	 * Stamps every rectangle with the same current rotation, passes the data to the tracker
	 * through TaskDataCallback, and returns the buffer to the pool at the end.
	 */
	void processData(RectBuffers data) {
		int faceRotation = computeRotation(cameraConfig.deviceRotation, orientation.get(), cameraConfig.frontFacing);
		for (int i = 0; i < data.index; i++) {
			RectF or = data.rectBuffers[i].get();
			faceRects[i].set(or);
			faceRotations[i] = faceRotation;
		}
		trackerHolder.ifPresent(TaskDataCallback.create(this, data));
		// lastFaceTime is updated only when at least one rectangle arrived.
		if (data.index > 0) {
			lastFaceTime = System.currentTimeMillis();
		}
		dataPool.add(data);
	}

	void addFaces(RectBuffers data, UlsMultiTracker tracker) {
		// Reads the shared faceRects and faceRotations, so processData must have filled them from
		// the same data first.
		tracker.addFaces(faceRects, faceRotations, data.index);
	}

	/**
	 * Tracking result of one frame.
	 */
	public static class DetectionResult {
		public FaceData[] faces;
		public byte[] frameData;
		public Camera camera;
		public int imageWidth;
		public int imageHeight;
		public int cameraWidth;
		public int cameraHeight;
		/**
		 * buildResult does not set this field.
		 */
		public Rotation cameraInfo;

		@Override
		public String toString() {
			return super.toString();
		}

		/**
		 * Clears every field except cameraInfo.
		 */
		public void reset() {
			faces = null;
			frameData = null;
			camera = null;
			cameraWidth = cameraHeight = 0;
			imageWidth = imageHeight = 0;
		}
	}

	/**
	 * face data container
	 */
	public static class FaceData implements Parcelable {
		public float[] points2D = null;
		public float[] points2DRaw = null;
		public float[] confidence = null;
		public float[] translation = null;
		public float[] rotationAngles = null;
		public float scale = 0.0f;
		public float poseQuality = 0.0f;
		public float[] pupils = null;
		public float[] gaze = null;
		public float[] pose;
		public float[] shape3D;

		public FaceData() {
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them; changing one order
		 * without the other breaks unparcelling.
		 */
		protected FaceData(Parcel in) {
			points2D = in.createFloatArray();
			points2DRaw = in.createFloatArray();
			confidence = in.createFloatArray();
			translation = in.createFloatArray();
			rotationAngles = in.createFloatArray();
			scale = in.readFloat();
			poseQuality = in.readFloat();
			pupils = in.createFloatArray();
			gaze = in.createFloatArray();
			pose = in.createFloatArray();
			shape3D = in.createFloatArray();
		}

		public static final Creator<FaceData> CREATOR = new Creator<FaceData>() {
			@Override
			public FaceData createFromParcel(Parcel in) {
				return new FaceData(in);
			}

			@Override
			public FaceData[] newArray(int size) {
				return new FaceData[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// A null array is written so that createFloatArray reads it back as null, so unset
			// fields survive the round trip.
			dest.writeFloatArray(points2D);
			dest.writeFloatArray(points2DRaw);
			dest.writeFloatArray(confidence);
			dest.writeFloatArray(translation);
			dest.writeFloatArray(rotationAngles);
			dest.writeFloat(scale);
			dest.writeFloat(poseQuality);
			dest.writeFloatArray(pupils);
			dest.writeFloatArray(gaze);
			dest.writeFloatArray(pose);
			dest.writeFloatArray(shape3D);
		}
	}

	/**
	 * Holds 28 pairs of landmark indices that are swapped for the front camera. The largest index
	 * is 65, so points2D needs at least 132 entries and shape3D at least 198.
	 */
	public static final int[] SHAPE_PAIR_INDICES = new int[]{26, 17, 25, 18, 24, 19, 23, 20, 22, 21, 42, 39, 43, 38, 44, 37, 45, 36, 46, 41, 47, 40, 34, 32, 35, 31, 52, 50, 53, 49, 54, 48, 55, 59, 56, 58, 62, 60, 63, 65, 9, 7, 10, 6, 11, 5, 12, 4, 13, 3, 14, 2, 15, 1, 16, 0};
}
