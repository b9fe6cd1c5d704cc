/*
 * Exercises VideoRecorder's clock and output size and WavRecorder's handling of an encoder failure
 * and a full buffer, all under Robolectric. record sets up a 720x1280 source on the given screen,
 * starts recording with the given orientation and maximum, feeds frames at the given timestamps
 * with the pause added after the first one, then waits for the end report. The video tests compare
 * recording time, file and size in that report; the sound tests connect WavRecorder to an
 * AudioInput and push ShortBuffers through input.buffers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.linecorp.looks.android.model.RecodingEndInfo;
import com.linecorp.looks.android.model.RecodingParam;

import java.io.File;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {

    /** A model the app records through its FFmpeg encoder (the host's MediaCodec gives no output). */
    @Before
    public void setUp() {
        // This runs before every test, the two sound tests included, even though they never build
        // a VideoRecorder.
        ShadowBuild.setModel("HUAWEI P7-L10");
    }

    /** Records frames at the given times (ms) on a screen of the given size; returns the end report. */
    private static RecodingEndInfo record(int screenWidth, int screenHeight, Rotation orientation, int maximum,
                                          long pause, long... frameTimes) throws InterruptedException {
        VideoRecorder recorder = new VideoRecorder();
        recorder.setup(720, 1280, screenWidth, screenHeight);
        AtomicReference<RecodingEndInfo> end = new AtomicReference<>();
        // Progress callbacks are ignored; the end callback stores its report in end, which the
        // polling loop below checks.
        recorder.startRecoding(true, RecodingParam.create(orientation, false, maximum), time -> { }, end::set);
        for (int i = 0; i < frameTimes.length; i++) {
            // Only the timestamp changes from frame to frame; the other arguments stay the same
            // for every call.
            recorder.onFrame(1, null, false, frameTimes[i], 1);
            if (i == 0) {
                // Added right after the first frame, the pause is taken off the clock of every
                // later frame.
                recorder.addPausedTime(pause);
            }
        }
        // Polls up to 1000 times at 10 ms, about 10 s, for the end report before assertNotNull
        // fails.
        for (int i = 0; i < 1000 && end.get() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(end.get());
        return end.get();
    }

    @Test
    public void clockLeavesOutPausesAndStopsAfterTheMaximum() throws Exception {
        // Start at 5000, 400 ms paused: 6200 is 800 into the recording, 6500 (1100) is past the
        // 1000 ms maximum and ends it without being recorded.
        RecodingEndInfo end = record(360, 640, Rotation.PORTRAIT_0, 1000, 400, 5000, 6200, 6500);
        assertEquals(800, end.recodingTime);
        // The recording must have left a non-empty file at the reported path.
        assertTrue(new File(end.path).length() > 0);
    }

    @Test
    public void videoSizeFollowsTheScreenRatio() throws Exception {
        // Each row holds screen width and height, then the expected video width and height: 16:9
        // gives 720x1280, 4:3 gives 960x1280 and a square screen gives 960x960.
        int[][] screens = {{360, 640, 720, 1280}, {360, 480, 960, 1280}, {360, 360, 960, 960}};
        for (int[] s : screens) {
            // No maximum and no pause, with frames at 0 and 100 ms, so only the size is under
            // test.
            RecodingEndInfo end = record(s[0], s[1], Rotation.PORTRAIT_0, 0, 0, 0, 100);
            assertEquals(s[2], end.videoSize.width);
            assertEquals(s[3], end.videoSize.height);
        }
        // Turned sideways the sides swap.
        RecodingEndInfo landscape = record(360, 640, Rotation.LANDSCAPE_90, 0, 0, 0, 100);
        assertEquals(1280, landscape.videoSize.width);
        assertEquals(720, landscape.videoSize.height);
    }

    @Test
    public void soundThatTheEncoderFailsOnIsReportedAsNotSaved() {
        // Registers an AAC encoder in the shadow codec list so a lookup for "audio/mp4a-latm" at
        // 44100 Hz mono finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.aac").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)).build()).build());
        // Both buffers are 65536 bytes, and the processing callback throws on any data it is
        // given, so encoding fails once samples arrive.
        ShadowMediaCodec.addEncoder("OMX.host.aac", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> {
            throw new IllegalStateException("codec error");
        }));
        WavRecorder recorder = new WavRecorder();
        AudioInput input = new AudioInput();
        recorder.bindSource(input, () -> { });
        recorder.setMonitoring(true);
        // With monitoring on, a 1000-sample buffer is fed in before saveWav so there is sound to
        // encode.
        input.buffers.set(ShortBuffer.allocate(1000));
        AtomicReference<String> saved = new AtomicReference<>();
        recorder.savedPath.addListener(saved::set);
        recorder.saveWav();
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, savedPath must report an empty string rather than a file
        // path, since the encoder failed.
        assertEquals("", saved.get());
    }

    @Test
    public void soundMonitoringFillsItsBufferToTheEndWithoutOverrunning() {
        WavRecorder recorder = new WavRecorder();
        AudioInput input = new AudioInput();
        recorder.bindSource(input, () -> { });
        recorder.setMonitoring(true);
        // One more than half of BUFFER_SIZE, then a single sample; the test has no assertion and
        // passes as long as neither set throws.
        input.buffers.set(ShortBuffer.allocate(WavRecorder.BUFFER_SIZE / 2 + 1));
        input.buffers.set(ShortBuffer.allocate(1));
    }
}
