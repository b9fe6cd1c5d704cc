/*
 * Runs a timed recording cycle guarded by a generation counter. requestStart fires startEvent only
 * while ready is true. startRecording clears ready and, unless the interval setting is OFF, posts
 * a RecordingStartTask that ends the cycle after intervalMillis and publishes the recording state
 * and a start snapshot. The stop and re-enable tasks carry the generation they were scheduled
 * under and act only if it still matches, so startRecording and onCancelRecoding, which both
 * increment the counter, void any such pending task.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.RecordingProgressBtn;

/* Manages video recording timer, progress, and enable/disable state */
public class RecordingController extends BaseViewModel {

    // Events
    public final Event<Void> idle = new Event<>();
    public final Event<Void> startEvent = new Event<>();
    public final Event<Void> cancelEvent = new Event<>();
    public final Event<Void> recordingStarted = new Event<>();
    public final Event<Void> cancelledEvent = new Event<>();

    // Observable state
    public final ObservableValue<Boolean> ready = new ObservableValue<>(true);
    public final ObservableValue<Boolean> recording = new ObservableValue<>(false);
    /**
     * The idle snapshot (start time 0, NATURAL_LOOK) is also restored after every stop or cancel.
     */
    public final ObservableValue<RecordingState> progress = new ObservableValue<>(new RecordingState(0, LookManager.NATURAL_LOOK));
    public final Event<LookInfo> lookEvent = new Event<>();

    /**
     * Incremented by startRecording and onCancelRecoding; onStopTimer, onReenable and
     * enableIfCurrent compare against it, so stale calls do nothing.
     */
    private int generation = 0;
    private final ObservableValue<RefreshInterval> settings;
    private final ObservableValue<LookInfo> lookInfoSource;

    /** Recording progress state snapshot */
    public static final class RecordingState {
        public final long startTime;
        public final LookInfo lookInfo;
        public RecordingState(long startTime, LookInfo lookInfo) {
            this.startTime = startTime;
            this.lookInfo = lookInfo;
        }
    }

    public RecordingController(ObservableValue<RefreshInterval> settings,
                               ObservableValue<LookInfo> lookInfoSource) {
        this.settings = settings;
        this.lookInfoSource = lookInfoSource;
    }

    /** Request to start recording (fires startEvent if ready) */
    public void requestStart() {
        if (ready.get()) {
            startEvent.set(null);
        }
    }

    /** Start recording timer */
    public void startRecording() {
        // Incremented before scheduling, so the new stop task gets a number that no earlier task
        // holds.
        ++generation;
        ready.setValue(false);

        RefreshInterval interval = settings.get();
        // With OFF, idle fires at once and recording is never set; with any other setting, say one
        // whose intervalMillis is 3000, a stop is posted 3000 ms later tagged with the new
        // generation. In both cases ready stays false, and within this class only
        // onCancelRecoding, onReenable or enableIfCurrent set it true again.
        switch (interval) {
            case OFF:
                // Immediate idle - no timer
                idle.set(null);
                break;
            default:
                // Schedule timed stop
                DelayedRunner.postDelayed(RecordingStartTask.create(this, generation), interval.intervalMillis);
                recording.setValue(true);
                // The start time comes from elapsedRealtime, which is unaffected by wall-clock
                // changes, and is recorded together with the look current at start.
                progress.setValue(new RecordingState(SystemClock.elapsedRealtime(), lookInfoSource.get()));
                recordingStarted.set(null);
                break;
        }
    }

    /**
     * Ends the cycle when the timer fires, but ready is not restored here, so another start must
     * wait for a re-enable or a cancel.
     */
    void onStopTimer(int generation) {
        if(this.generation == generation) {
            idle.set(null);
            recording.setValue(false);
            progress.setValue(new RecordingState(0, LookManager.NATURAL_LOOK));
        }
    }

    /** Cancel recording and stop timer */
    public void onCancelRecoding() {
        // Only a running recording emits cancelledEvent, whereas cancelEvent below fires on every
        // call.
        if (recording.get()) {
            recording.setValue(false);
            progress.setValue(new RecordingState(0, LookManager.NATURAL_LOOK));
            cancelledEvent.set(null);
        }
        if (!ready.get()) {
            ready.setValue(true);
        }
        // Incrementing voids any pending stop timer and re-enable task from the cancelled cycle.
        ++generation;
        cancelEvent.set(null);
    }

    /** Stop recording if currently recording */
    public void stopIfRecording() {
        // Acts only while recording, so unlike a direct onCancelRecoding call it fires no
        // cancelEvent when idle.
        if (recording.get()) {
            onCancelRecoding();
            recording.setValue(false);
        }
    }

    /** After 500 ms, re-enables recording, or for city looks clears the ready flag */
    public void scheduleRecheck(LookInfo look) {
        // Captures the generation now, so a start or cancel within the 500 ms makes the re-enable
        // task do nothing. The city-look task carries no generation and clears ready whenever it
        // runs.
        final int currentGeneration = generation;
        if (!LookManager.isCityLook(look)) {
            DelayedRunner.postDelayed(RecordingReenableTask.create(this, currentGeneration), 500);
        } else {
            DelayedRunner.postDelayed(RecordingLookTask.create(this), 500);
        }
    }

    void onReenable(int generation) {
        if(this.generation == generation) {
            ready.setValue(true);
        }
    }

    /** Unconditionally clears the ready flag */
    public void clearReady() {
        ready.setValue(false);
    }

    /** Enable recording if generation matches */
    public void enableIfCurrent(int gen) {
        // Has the same effect as onReenable, exposed for callers that hold a generation number.
        if (generation == gen) {
            ready.setValue(true);
        }
    }

    /** Broadcast look info for UI update */
    public void publishLook(LookInfo look) {
        lookEvent.set(look);
    }

    public void bindViews(Activity activity) {
        RecordingProgressBtn videoRecordingProgressView = (RecordingProgressBtn) activity.findViewById(R.id.video_recording_progress_view);
        ImageButton recodingStopBtn = (ImageButton) activity.findViewById(R.id.recoding_timer_stop_btn);
        ImageView recordingTimerProgressView = (ImageView) activity.findViewById(R.id.recording_timer_progress_view);
        View v = activity.findViewById(R.id.stop_recoding_btn);

        // The bindings make lookEvent update the progress button, ready set the stop button's
        // alpha to 1.0 or 0.5, and recording toggle the stop button and the timer progress view.
        bind(lookEvent, RecordingLookCallback.create(videoRecordingProgressView));
        bind(ready, RecordingFlagCallback.create(v));
        bind(recording, RecordingButtonCallback.create(recodingStopBtn, recordingTimerProgressView));
    }
}
