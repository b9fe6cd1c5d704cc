package com.linecorp.looks.android.task.uls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.linecorp.looks.android.data.RectBuffers;
import com.linecorp.looks.android.data.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ConfiguredSource;
import unnamed.DefaultConfigSource;
import unnamed.ObservableValue;
import unnamed.RecordingController2;
import unnamed.Rotation;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionTaskTest {
    /** Sensor image of the preview: 640 wide, 480 high. */
    private static final Size PREVIEW = new Size(640, 480);

    /** Each test starts with, and leaves behind, no tracker that holds faces. */
    @Before
    @After
    public void forgetTracker() {
        // The static tracker keeps faces between tasks, so clearing it isolates each test.
        ReflectionHelpers.setStaticField(UlsTask.class, "sharedTracker", null);
    }

    /**
     * One preview frame through a detection task made as the camera screen makes it; the face
     * rectangles reach the tracker the way the camera's own face detection hands them over.
     */
    private static FaceDetectionTask.DetectionResult track(Rotation rotation, boolean front, RectF... rects)
            throws InterruptedException {
        UlsTask uls = new UlsTask();
        ConfiguredSource.CameraSettings settings = new ConfiguredSource.CameraSettings(PREVIEW, rotation, front);
        // The display is fixed in portrait, and only the camera rotation and the front flag vary.
        FaceDetectionTask task = uls.createTask(new ObservableValue<>(Rotation.PORTRAIT_0), settings,
                new DefaultConfigSource.BasicCameraSettings(PREVIEW, rotation, front),
                new ObservableValue<>(new RecordingController2.RecordingState(false, false)));
        RectBuffers given = new RectBuffers(settings);
        for (int i = 0; i < rects.length; i++) {
            given.rectBuffers[i].set(rects[i]);
        }
        // index is the number of rectangles filled in.
        given.index = rects.length;
        task.copyAndProcess(given);
        // A 640 x 480 YUV 4:2:0 frame: 640 * 480 * 3 / 2 = 460800 bytes.
        task.submitFrame(new byte[640 * 480 * 3 / 2]);
        // Waits up to about 5 s for the background detection to post a result.
        for (int i = 0; i < 500 && task.resultHolder.get() == null; i++) {
            Thread.sleep(10);
        }
        FaceDetectionTask.DetectionResult result = task.resultHolder.get();
        // Both tasks end before the null check, so a failed wait still releases them.
        task.end();
        uls.end();
        assertNotNull(result);
        return result;
    }

    @Test
    public void facesTurnUprightAndTheFrontCameraMirrors() throws Exception {
        // Back camera mounted at 90 degrees (reported as 270): sensor (x, y) shows at (480 - y, x).
        FaceDetectionTask.FaceData back = track(Rotation.LANDSCAPE_270, false, new RectF(200, 100, 400, 300)).faces[0];
        // 66 landmarks, stored as interleaved x and y.
        for (int p = 0; p < 66; p++) {
            assertEquals(480 - back.points2DRaw[2 * p + 1], back.points2D[2 * p], 0.01f);
            assertEquals(back.points2DRaw[2 * p], back.points2D[2 * p + 1], 0.01f);
        }

        // Front camera (reported as 90) is mirrored: (480 - y, 640 - x), and the left and right
        // landmarks trade places (36 is the outer corner of one eye, 45 of the other).
        FaceDetectionTask.FaceData front = track(Rotation.LANDSCAPE_90, true, new RectF(200, 100, 400, 300)).faces[0];
        // Point 30 keeps its index after mirroring, while point 45's mirrored position becomes
        // point 36.
        assertEquals(480 - front.points2DRaw[61], front.points2D[60], 0.01f);
        assertEquals(640 - front.points2DRaw[60], front.points2D[61], 0.01f);
        assertEquals(480 - front.points2DRaw[91], front.points2D[72], 0.01f);
        assertEquals(640 - front.points2DRaw[90], front.points2D[73], 0.01f);
    }

    @Test
    public void aLaterFaceCoveringMostOfAnEarlierOneIsDropped() throws Exception {
        RectF small = new RectF(300, 200, 340, 240);
        // Its centre (300, 250) lies outside the small face, so the tracker keeps both faces.
        FaceDetectionTask.FaceData[] faces = track(Rotation.LANDSCAPE_270, false, small,
                new RectF(100, 100, 500, 400)).faces;
        // The later, larger face covers all of the earlier one and is dropped, leaving one face.
        assertEquals(1, faces.length);
        // The remaining face's point 30 lies inside the small rectangle, so it is the earlier face
        // that survives.
        assertTrue(small.contains(faces[0].points2DRaw[60], faces[0].points2DRaw[61]));
    }
}
