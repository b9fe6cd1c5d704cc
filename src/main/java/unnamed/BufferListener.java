/*
 * Forwards each delivered value to a WavRecorder.BufferSink as a ShortBuffer; a value of any other
 * type makes the cast throw ClassCastException.
 */
package unnamed;

import java.nio.ShortBuffer;

final class BufferListener implements Callbacks.Listener {
    private final WavRecorder.BufferSink owner;

    private BufferListener(WavRecorder.BufferSink owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(WavRecorder.BufferSink owner) {
        return new BufferListener(owner);
    }

    @Override
    public void onChanged(Object value) {
        owner.onSamples((ShortBuffer)value);
    }
}
