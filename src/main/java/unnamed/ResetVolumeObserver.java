/*
 * Stateless singleton listener that ignores the delivered value and checks the music stream
 * through the application's AudioManager each time it fires.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.linecorp.looks.android.LooksApp;

final class ResetVolumeObserver implements Callbacks.Listener {
    private static final ResetVolumeObserver INSTANCE = new ResetVolumeObserver();

    private ResetVolumeObserver() {
    }

    public static Callbacks.Listener getInstance() {
        return INSTANCE;
    }

    // Raises the music stream to at least 20% of its maximum volume.
    @Override
    public void onChanged(Object value) {
        AudioManager audioManager = (AudioManager) LooksApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer math rounds down: with a maximum of 15, 15 × 20 / 100 = 3, so volumes 0 to 2
        // become 3; any maximum under 5 gives a floor of 0 and nothing is raised.
        int minVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 20) / 100;
        if (currentVolume < minVolume) {
            // FLAG_SHOW_UI makes the system show its volume panel for the change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, AudioManager.FLAG_SHOW_UI);
        }
    }
}
