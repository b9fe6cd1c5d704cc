/*
 * Records audio by adding incoming 16-bit samples into a fixed little-endian byte buffer, and
 * writes that buffer to a WAV file on a background thread. Observable flags drive the bound
 * AudioInput: recording starts or stops it, and monitoring attaches or detaches the sample sink. A
 * recording request made before markStarted is held until then, and a finished save is reported
 * through savedPath.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class WavRecorder extends BaseViewModel {

	/**
	 * 1,764,000 bytes plus AudioInput.bufferSize minus one.
	 */
	public static final int BUFFER_SIZE = 44100 * 4 * 10 + AudioInput.bufferSize - 1;
	private boolean started = false;
	private boolean pendingStart = false;
	public final ObservableValue<Boolean> recordingState = new ObservableValue<>(false);
	public final ObservableValue<Boolean> monitoringState = new ObservableValue<>(false);
	public final Event<Void> stopEvent = new Event<Void>();
	public final Event<String> savedPath = new Event<>();

	public void setRecording(boolean recording) {
		if (started) {
			recordingState.setValue(recording);
		} else {
			// Before start, any request fires stopEvent, and markStarted replays only a true
			// request.
			stopEvent.set(null);
			pendingStart = recording;
		}
	}

	public void markStarted() {
		if (!started) {
			started = true;

			if (pendingStart) {
				recordingState.setValue(true);
				pendingStart = false;
			}
		}
	}

	public void setMonitoring(boolean monitoring) {
		monitoringState.setValue(monitoring);
	}

	public void startSaving() {
		Thread saveThread = new Thread(SaveTask.create(this));
		saveThread.start();
	}

	void saveWav() {
		FileOutputStream stream = null;
		boolean success = false;
		File file = AppFileDirs.getAudioFile();
		try {
			WavWriter writer = new WavWriter();
			stream = new FileOutputStream(file);
			writer.setOutput(stream);

			if (bufferLength != 0) {
				// The last argument is the byte length times 1000 divided by 88200, e.g. 176400
				// bytes gives 2000; an empty buffer writes no samples.
				writer.encode(buffer, 0, bufferLength, bufferLength * 1000 / 88200);
			}
			writer.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Posted whether or not writing succeeded, so onSaved always reports an outcome.
		DelayedRunner.post(SaveFinishTask.create(this, success, file));
	}

	void onSaved(boolean success, File file){
		if(success) {
			savedPath.set(file.getAbsolutePath());
		}
		else {
			savedPath.set("");
		}
	}

	public void bindSource(AudioInput input, VoidCallback stopAction) {
		addCloseAction(StopInputAction.create(input));
		track(recordingState, InputToggleListener.create(input));
		// The same BufferSink subscribes to and unsubscribes from input.buffers as monitoring
		// changes.
		track(monitoringState, new BufferSink(input));
		track(stopEvent, ActionRunner.create(stopAction));
	}

	private int bufferLength = 0;
	public final byte[] buffer = new byte[BUFFER_SIZE];

	class BufferSink implements Callbacks.Listener {

		private final AudioInput input;
		private Callbacks.Listener<ShortBuffer> bufferListener = null;

		BufferSink(AudioInput input) {
			this.input = input;
		}

		@Override
		public void onChanged(Object value) {
			setEnabled((boolean)value);
		}

		public void setEnabled(boolean setup) {
			// Returns early when already in the requested state, so a repeated value does not
			// reset the buffer.
			boolean enabled = bufferListener != null;
			if (enabled == setup) {
				return;
			}

			if (setup) {
				bufferLength = 0;
				// Zeroing is needed because onSamples adds to the bytes already stored.
				Arrays.fill(buffer, (byte)0);
				bufferListener = WavRecorder.this.track(input.buffers, BufferListener.create(this));
			} else {
				input.buffers.removeListener(bufferListener);
				bufferListener = null;
			}
		}

		// mixes the incoming 16-bit samples into the little-endian PCM buffer
		void onSamples(ShortBuffer buffer) {
			int samples = buffer.remaining();
			// Copies at most the free space, rounded down to an even byte count, e.g. 512 samples
			// with 101 bytes free gives min(1024,101)&~1 = 100 bytes, or 50 samples.
			int length = Math.min(samples * 2, WavRecorder.this.buffer.length - bufferLength) & ~1;
			int limit = bufferLength + length;
			for (int i = bufferLength; i < limit; i += 2) {
				if (i < 0) {
					continue;
				}

				short v1 = WavRecorder.this.buffer[i];
				short v2 = WavRecorder.this.buffer[i + 1];
				// Rebuilds the stored little-endian short, adds the sample with 16-bit wraparound,
				// and writes it back low byte first; the parameter buffer shadows the field, hence
				// WavRecorder.this.buffer.
				short v = (short) (((short)(v2 << 8) | (short)(v1 & 0xFF)) + buffer.get((i - bufferLength)/2));
				WavRecorder.this.buffer[i + 1] = (byte) (v >> 8);
				WavRecorder.this.buffer[i] = (byte) (v & 0xFF);
			}
			bufferLength = limit;
		}
	}
}
