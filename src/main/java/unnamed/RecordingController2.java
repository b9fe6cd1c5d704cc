/*
 * Turns a finished recording into a published result file by running ffmpeg on a background thread
 * to join a video with an audio track. startWithResults marks the state as recording and stores
 * the results, setPath supplies an audio path, and startPendingWork starts work once what it needs
 * has arrived. Non-event recordings go straight to mergeAudio. Event recordings run two threads in
 * parallel, one locating the audio file and one exporting the video, and a PendingRecording lets
 * whichever finishes second start transcode. transcode posts the new result to the result event,
 * and bind shows state and progress in the record button and a progress dialog.
 */
package unnamed;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.RecodingResultList;
import com.linecorp.looks.android.option.LookInfoOption;
import com.linecorp.looks.android.view.RecordingProgressBtn;
import com.linecorp.looks.android.view.VideoMergeProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class RecordingController2 extends BaseViewModel {
    /**
     * Starts as not recording; the recording flag drives the button and dialog set up in bind.
     */
    public final ObservableValue<RecordingState> state = new ObservableValue<RecordingState>(new RecordingState(false, false));
    public final ObservableValue<Float> progress = new ObservableValue<Float>(0f);
    public final Event<RecodingResult> result = new Event<RecodingResult>();

    private RecodingResultList pendingResults;
    private String pendingPath;
    /**
     * Read by transcode to build the published LookInfoOption; stays NATURAL_LOOK until
     * setLookInfo is called.
     */
    private LookInfo lookInfo = LookManager.NATURAL_LOOK;
    private boolean lookSelected = false;
    /**
     * Set when a result is published; clearRecording acts only while it is true.
     */
    private boolean hasResult = false;

    public RecordingController2() {
    }

    /**
     * Drops any half-collected input and the look selection flag, but leaves state, progress,
     * lookInfo and hasResult as they are.
     */
    public void reset() {
        pendingPath = null;
        pendingResults = null;
        lookSelected = false;
    }

    public static class RecordingState {
        public final boolean recording;
        public final boolean event;

        public RecordingState(boolean recording, boolean event) {
            this.recording = recording;
            this.event = event;
        }
    }

    public void startWithResults(RecodingResultList results) {
        if (results == null) {
            return;
        }
        state.setValue(new RecordingState(true, results.isEvent));
        hasResult = false;

        pendingResults = results;
        startPendingWork();
    }

    public void setPath(String path) {
        if (path == null) {
            return;
        }
        pendingPath = path;
        startPendingWork();
    }

    // Starts processing once the results and, for non-event recordings, the audio path are both available
    private void startPendingWork() {
        // For example, an event batch starts at once with no path, while a non-event batch with
        // pendingPath null or "" keeps waiting for setPath.
        if (pendingResults != null && (pendingResults.isEvent || pendingPath != null && !pendingPath.isEmpty())) {
            if (pendingResults.isEvent) {
                final RecodingResultList results = pendingResults;
                // With no results list nothing is started, yet the pending fields below are still
                // cleared.
                if (results.results != null) {
                    final RecordingController2.PendingRecording pending = new RecordingController2.PendingRecording();

                    new Thread(() -> RecordingController2.this.finishRecording(pending)).start();
                    // Exports the event video, writing progress into the progress observable, then
                    // reports its file path and duration.
                    new Thread(new VideoExportTask(progress, results.results,
                            (o, o1) -> RecordingController2.this.onAudioReady(results, pending, (String) o, (Integer) o1))).start();
                }
            } else {
                final RecodingResultList results = pendingResults;
                final String path = pendingPath;
                new Thread(() -> RecordingController2.this.mergeAudio(results, path)).start();
            }
            // Clearing both means a later call starts only fresh input, not this batch again.
            pendingResults = null;
            pendingPath = null;
        }
    }

    /**
     * Meeting point for the two event threads: whichever of outputFile and recodingResult is
     * filled second finds the other already set and starts transcode.
     */
    static class PendingRecording {
        private PendingRecording() {
        }

        public File outputFile = null;
        public RecodingResult recodingResult = null;
    }

    void finishRecording(PendingRecording pending) {
        final File path = AppFileDirs.extractEventAudio();
        DelayedRunner.post(() -> RecordingController2.this.setOutputFile(pending, path));
    }

    void setOutputFile(PendingRecording pending, File file) {
        pending.outputFile = file;
        // Starts only if buildResult has already run; otherwise buildResult starts it.
        if (pending.recodingResult != null) {
            new Thread(() -> RecordingController2.this.writeOutput(pending)).start();
        }
    }

    void writeOutput(PendingRecording pending) {
        transcode(pending.recodingResult, pending.outputFile.getAbsolutePath(), false);
    }

    void onAudioReady(RecodingResultList results, PendingRecording pending, String path, Integer duration) {
        DelayedRunner.post(() -> RecordingController2.this.buildResult(results, pending, path, duration));
    }

    void buildResult(RecodingResultList results, PendingRecording pending, String audioPath, Integer duration) {
        // Reads the first entry, so the list must be non-empty; the exported file becomes both
        // file names. The LookInfoOption set here is not what gets published, since transcode
        // builds its own from lookInfo.
        RecodingResult r = results.results.get(0);
        pending.recodingResult = new RecodingResult(audioPath, audioPath, r.videoSize,
                duration, new LookInfoOption(LookManager.CITY_LOOK), r.orientation, r.lastFaceNum);
        if (pending.outputFile != null) {
            new Thread(() -> RecordingController2.this.copyToOutput(pending)).start();
        }
    }

    void copyToOutput(PendingRecording pending) {
        transcode(pending.recodingResult, pending.outputFile.getAbsolutePath(), false);
    }

    void mergeAudio(RecodingResultList results, String path) {
        // Uses only the first result, so the list must hold at least one entry.
        transcode(results.results.get(0), path, true);
    }

    // Muxes the recorded video with the given audio track into a new file
    private void transcode(RecodingResult result, String audioPath, boolean includeVideo) {
        // Each call writes to a fresh file, which becomes the published fileName.
        String tempOutput = AppFileDirs.newVideoFile().getAbsolutePath();

        ArrayList<String> args;

        // The flag only chooses how audio is handled: true copies the video stream and re-encodes
        // the audio to AAC, false stream-copies both. In each case -map takes the first stream of
        // each input and aac_adtstoasc adapts ADTS audio for the MP4 container.
        if (includeVideo) {
            args = new ArrayList(Arrays.asList(new String[] {"",
                    "-f", "mp4",
                    "-i", result.fileName,
                    "-f", "aac",
                    "-i", audioPath,
                    "-c:v", "copy",
                    "-c:a", "aac", "-strict", "-2",
                    "-map", "0:0", "-map", "1:0", "-bsf:a", "aac_adtstoasc",
                    "-y", "-f", "mp4", tempOutput}));
        } else {
            args = new ArrayList(Arrays.asList(new String[] {"",
                    "-f", "mp4",
                    "-i", result.fileName,
                    "-f", "aac",
                    "-i", audioPath,
                    "-c", "copy",
                    "-map", "0:0", "-map", "1:0", "-bsf:a", "aac_adtstoasc",
                    "-y", "-f", "mp4", tempOutput}));
        }

        new FFmpegHandler().ffmpegMain((String[]) args.toArray(new String[args.size()]));

        LookInfoOption lookInfoOption;
        // For example, without setLookInfo the option carries NATURAL_LOOK; after setLookInfo with
        // any look other than the city look it is an empty option; with the city look it carries
        // that look.
        if (lookSelected && !LookManager.isCityLook(lookInfo)) {
            lookInfoOption = new LookInfoOption();
        } else {
            lookInfoOption = new LookInfoOption(lookInfo);
        }

        // Publishing is handed to DelayedRunner rather than done on this worker thread.
        DelayedRunner.post(() -> RecordingController2.this.publish(result, tempOutput, lookInfoOption));
    }

    void publish(RecodingResult result, String fileName, LookInfoOption lookInfoOption) {
        setResult(result, fileName, lookInfoOption);
    }

    private void setResult(RecodingResult result, String fileName, LookInfoOption lookInfoOption) {
        hasResult = true;
        // The muxed file becomes fileName while the source file name moves to the second field;
        // size, time, orientation and face count are copied over.
        RecodingResult nr = new RecodingResult(fileName, result.fileName, result.videoSize,
                result.recodingTime, lookInfoOption, result.orientation, result.lastFaceNum);
        this.result.set(nr);
    }

    public void clearRecording() {
        // Returns early until a result has been published, so the dialog stays up while processing
        // runs.
        if (!hasResult) {
            return;
        }
        hasResult = false;
        // Setting state to not recording dismisses the dialog and resets the button through the
        // observers in bind.
        state.setValue(new RecordingState(false, false));
        progress.setValue(0f);
    }

    public void setLookInfo(LookInfo lookInfo) {
        this.lookInfo = lookInfo;
        // The flag stays set until reset.
        lookSelected = true;
    }

    public void bind(CameraActivity activity) {
        RecordingProgressBtn view = (RecordingProgressBtn) activity.findViewById(R.id.video_recording_progress_view);

        // Two observers watch state: this one toggles the button, the next one owns the progress
        // dialog.
        observe(state, (o) -> {
            view.setRecording(((RecordingState) o).recording);
        });

        observe(state, new Callbacks.Listener<RecordingState>() {
            private VideoMergeProgressDialog dialog = null;
            private Callbacks.Listener<Float> progressListener;

            @Override
            public void onChanged(RecordingState recordingState) {
                handleState(recordingState);
            }

            public void handleState(RecordingState recordingState) {
                if (recordingState.recording) {
                    // Repeated recording states while a dialog is open create no second dialog or
                    // listener.
                    if (dialog == null) {
                        dialog = new VideoMergeProgressDialog(activity, recordingState.event);
                        dialog.show();
                        progressListener = progress.addListener((o) -> {
                            updateProgress((Float) o);
                        });
                    }
                } else if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    // The progress listener lives only as long as the dialog, so updates stop once
                    // the dialog is gone.
                    progress.removeListener(progressListener);
                }
            }

            void updateProgress(Float progress) {
                // Scaled by 100, so a progress value of 0.42 is shown as 42.
                dialog.setProgress(progress * 100f);
            }
        });
    }
}
