/*
 * Plays one looping video onto a Surface and runs every MediaPlayer call on a dedicated
 * HandlerThread started in the constructor. Public methods post work to that thread's Handler, so
 * the work runs in the order it was posted. startRequested carries the request to play across
 * re-preparation: play before preparation only sets it, and prepareInternal starts playback once
 * prepare succeeds. destroy posts a task that quits the thread and nulls the handler, after which
 * startPlayer and stop only log.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

public class VideoPlayer {
    private boolean startRequested = false;

    private boolean isPrepared = false;

    private boolean isPlaying = false;

    private HandlerThread playerThread = new HandlerThread("custom player thread");
    private Handler handler;

    private String videoPath;
    private Surface surface;
    private android.media.MediaPlayer mediaPlayer;

    public VideoPlayer() {
        playerThread.start();
        handler = new Handler(playerThread.getLooper());
    }

    public void destroy(){
        if (handler == null) {
            Log.e("CustomPlayer", "destroy");
        } else {
            handler.post(() -> quitThread());
        }
    }


    void quitThread() {
        playerThread.quit();
        playerThread = null;
        handler = null;
    }

    /**
     * Null arguments keep the previously stored path or surface, so startPlayer(null, null) after
     * a first call replays the same video. Every accepted call builds a fresh MediaPlayer.
     */
    public void startPlayer(android.view.Surface surface, String videoPath) {
        if (null != videoPath) {
            this.videoPath = videoPath;
        }
        if (null != surface) {
            this.surface = surface;
        }

        if (handler == null) {
            Log.e("CustomPlayer", "startPlayer handler == null");
        } else if (this.videoPath == null || this.surface == null) {
            Log.e("CustomPlayer", "startPlayer restoreVideoPath == null || restoreSurface == null");
        } else {
            handler.post(() -> restartInternal());
        }
    }

    void restartInternal() {
        prepareInternal(surface, videoPath);
    }

    public void pause() {
        handler.post(() -> pauseInternal());
    }

    void pauseInternal() {
        pausePlayback();
    }

    public void play() {
        handler.post(() -> playInternal());
    }

    void playInternal() {
        startPlayback();
    }

    public void stop() {
        if (handler == null) {
            Log.e("CustomPlayer", "stopPlayer");
        } else {
            handler.post(() -> stopInternal());
        }
    }

    void stopInternal() {
        releasePlayer();
    }

    /**
     * Releases any existing player first, then sets looping, source and surface and prepares
     * synchronously on the player thread. Failures of setDataSource and prepare are only logged,
     * and isPrepared stays false unless prepare returns normally.
     */
    private void prepareInternal(android.view.Surface surface, String videoPath) {
        if (mediaPlayer != null) {
            Log.e("CustomPlayer", "startPlayerInternal mediaPlayer != null");
            releasePlayer();
        }
        mediaPlayer = new android.media.MediaPlayer();
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            Log.e("CustomPlayer", "e:" + e);
        }
        mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.prepare();
            // isPrepared is set only when prepare succeeds; start is attempted only when
            // prepared and startRequested.
            isPrepared = true;
        } catch (Exception e) {
            Log.e("CustomPlayer", "eee:" + e);
        }
        if (startRequested && isPrepared) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    /**
     * Starts only a prepared player that is not already playing. startRequested is set either way,
     * so a later prepare starts playback.
     */
    private void startPlayback() {
        if (isPrepared && !isPlaying) {
            mediaPlayer.start();
            isPlaying = true;
        }
        startRequested = true;
    }

    /**
     * Clears startRequested so that a later re-prepare does not resume playback on its own.
     */
    private void pausePlayback() {
        if (isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
        }
        startRequested = false;
    }

    /**
     * stop runs only on a prepared player, and release follows in every case. startRequested is
     * kept, so a player stopped while playing starts again on the next startPlayer.
     */
    private void releasePlayer() {
        if (mediaPlayer == null) {
            Log.e("CustomPlayer", "stopPlayerInternal mediaPlayer == null");
        } else {
            if (isPrepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            isPrepared = false;
        }
    }
}
