/*
 * Plays a recorded video file on a TextureView in a loop and keeps the picture scaled and rotated
 * to fit the view. The TextureView's surface callbacks drive the work: a new texture is wrapped in
 * a Surface, the view size is stored and, unless the activity is paused, startPlayback builds a
 * new MediaPlayer. Size changes recompute the transform, and destruction releases the surface and
 * the player. Completion posts PlayerRestartTask to loop. Pause and resume set isInBackground and
 * stop or restart playback.
 */
package com.linecorp.looks.android.view;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.RenderMatrix;

import java.io.File;
import java.io.IOException;

import unnamed.DelayedRunner;
import unnamed.MatrixRenderer;
import unnamed.ObservableValue;
import unnamed.ObservableValue2;
import unnamed.RectFit;

public class VideoPreviewView implements TextureView.SurfaceTextureListener {
    private final Activity activity;
    private final RecodingResult recodingResult;
    private final TextureView textureView;
    /**
     * The surface and player holders are replaced with new holders, not updated in place; an empty
     * holder means there is none.
     */
    private ObservableValue2<Surface> surface = new ObservableValue2<>();
    private ObservableValue2<MediaPlayer> player = new ObservableValue2<>();
    public final ObservableValue<Boolean> isPlaying = new ObservableValue<>(false);
    private final ObservableValue<Boolean> isInBackground = new ObservableValue<>(false);
    private final MatrixRenderer transformHelper;
    private final int scaleModeNone = 0;
    private final int scaleModeFit = 1;

    /**
     * These start at 1, so computeScale divides by a non-zero view size even before the first
     * surface callback.
     */
    private int viewWidth = 1;
    private int viewHeight = 1;
    private boolean muted = false;
    private RenderMatrix renderMatrix = new RenderMatrix();


    public VideoPreviewView(Activity activity, TextureView textureView, RecodingResult recodingResult,
                            MatrixRenderer helper) {
        this.activity = activity;
        this.recodingResult = recodingResult;
        this.textureView = textureView;
        transformHelper = helper;

        textureView.setSurfaceTextureListener(this);
    }

    public void startPlayback() {
        // Any previous player is released first, so repeated calls never leave two players on one
        // surface. Without a surface the method only releases.
        releasePlayer();

        Surface currentSurface = surface.get();
        if (currentSurface != null) {
            // The transform is applied before playback starts, so the first frame already shows
            // fitted.
            updateTransform();

            MediaPlayer newPlayer = new MediaPlayer();
            applyVolume(newPlayer);
            try {
                newPlayer.setDataSource(activity, Uri.fromFile(new File(recodingResult.fileName)));
                newPlayer.setSurface(currentSurface);
                // prepare is synchronous and blocks the calling thread until the file is ready.
                // The listeners are attached after it.
                newPlayer.prepare();
                newPlayer.setOnCompletionListener(PlaybackCompletionListener.create(this));
                newPlayer.setOnErrorListener(PlaybackErrorListener.create(this));
                newPlayer.start();

                // isPlaying becomes true only when every step through start succeeds. An
                // IOException is printed and leaves it unchanged.
                isPlaying.set(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The player is stored even when setup threw IOException, so the next releasePlayer
            // still frees it.
            player = new ObservableValue2<>(newPlayer);
        }
    }

    void onPlaybackCompleted(MediaPlayer mp) {
        isPlaying.set(false);
        // The restart is posted instead of called directly, so the finished player is released
        // after this callback returns.
        DelayedRunner.post(PlayerRestartTask.create(this));
    }

    boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        isPlaying.set(false);
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener, which restarts playback.
        return false;
    }

    /**
     * Also reached through VolumeCallback when the mute setting changes, which updates a player
     * that is already running.
     */
    final void applyVolume(MediaPlayer mp) {
        if (muted)
            mp.setVolume(0f, 0f);
        else
            mp.setVolume(1f, 1f);
    }

    final void updateTransform() {
        int rotation = recodingResult.orientation.degrees;
        int w = recodingResult.videoSize.width;
        int h = recodingResult.videoSize.height;

        transformHelper.reset();
        // For 90 or 270 degrees the width and height are swapped before MatrixRenderer fits the
        // content, because the shown picture is turned on its side.
        if (rotation % 180 != 0) {
            transformHelper.updateMatrix(renderMatrix, h, w, viewWidth, viewHeight);
        }
        else {
            transformHelper.updateMatrix(renderMatrix, w, h, viewWidth, viewHeight);
        }

        // Each axis factor is the fitted content size over the view size. It replaces the
        // TextureView's default stretch of the video across the whole view.
        float cunit_x = computeScale(0, w, h, viewWidth, viewHeight, rotation);
        float cunit_y = computeScale(1, w, h, viewWidth, viewHeight, rotation);

        Matrix matrix = new Matrix();
        // The steps apply in order about the view center: fit factors, a tiny 1.00001 overscale,
        // the renderer's scale, then a rotation that undoes the recorded degrees, then a shift by
        // the renderer's offsets as fractions of the view size. Example: rotation 90 rotates by
        // 270.
        matrix.postScale(cunit_x, cunit_y, viewWidth / 2, viewHeight / 2);
        matrix.postScale(1.00001f, 1.00001f, viewWidth / 2, viewHeight / 2);
        float objectScale = transformHelper.getScale();
        matrix.postScale(objectScale, objectScale, viewWidth / 2, viewHeight / 2);
        matrix.postRotate((360 - rotation) % 360, viewWidth / 2, viewHeight / 2);
        matrix.postTranslate(viewWidth * transformHelper.getTranslateX(), viewHeight * transformHelper.getTranslateY());
        textureView.setTransform(matrix);

        // Each pass posts another pass for as long as needsRefresh stays true.
        if (transformHelper.needsRefresh()) {
            DelayedRunner.post(TransformUpdateTask.create(this));
        }
    }

    /**
     * Returns the scale for one axis as a fraction of the view size: mode 0 for width, mode 1 for
     * height. Any other mode returns 0. It crop-fits the content into the view as is (r1) and with
     * its sides swapped (r2), then blends the two scales linearly by the angle folded into 0..90.
     * At rotation 0 only r1 counts; at 90 or 270 only r2 counts.
     */
    private float computeScale(int scaleMode, float contentWidth, float contentHeight, float viewWidth,
                               float viewHeight, float rotDegree) {
        float res = 0.0f;
        // Adding 360 before taking % 180 keeps negative angles in range. Example: -90 and 270 both
        // become 90.
        rotDegree = ((float) 360 + rotDegree) % 180;
        // fold the angle into [0, 90]
        if ((0 <= rotDegree) && (rotDegree < 90)) {
        }
        else if ((90 <= rotDegree) && (rotDegree < 180)) {
            // Angles in [90,180) mirror to 180 minus the angle. Example: 135 becomes 45.
            rotDegree = 180 - rotDegree;
        }

        Rect r1 = RectFit.cropRect(new Rect(0, 0, (int) contentWidth, (int) contentHeight),
                new Rect(0, 0, (int) viewWidth, (int) viewHeight));
        float scale_w = r1.width() / contentWidth;
        float scale_h = r1.height() / contentHeight;

        Rect r2 = RectFit.cropRect(new Rect(0, 0, (int) contentHeight, (int) contentWidth),
                new Rect(0, 0, (int) viewWidth, (int) viewHeight));

        float last_scale_w;
        float last_scale_h;
        switch (scaleMode) {
            case 0:
                last_scale_w = scale_w + (r2.width() / contentHeight - scale_w) * rotDegree / 90;
                res = last_scale_w * contentWidth / viewWidth;
                break;
            case 1:
                // Height mode starts its blend from r1's height scale and scales toward r2's.
                last_scale_w = scale_h;
                last_scale_h = last_scale_w + (r2.height() / contentWidth - last_scale_w) * rotDegree / 90;
                res = last_scale_h * contentHeight / viewHeight;
                break;
        }
        return res;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // The flag is stored for future players, and VolumeCallback is given to the current
        // holder, which is empty when no player exists.
        player.ifPresent(VolumeCallback.create(this));
    }

    public void stopPlayback() {
        releasePlayer();
        isPlaying.set(false);
    }

    private void releasePlayer() {
        MediaPlayer currentPlayer = player.get();
        if (currentPlayer != null) {
            try {
                currentPlayer.stop();
            } catch (IllegalStateException e) {
                // A player that never prepared cannot stop; reset and release still free it.
            }
            currentPlayer.reset();
            currentPlayer.release();

            // The holder is emptied afterward, so a second call finds no player and does nothing.
            player = new ObservableValue2<>();
        }
    }

    public void onActivityStart() {

    }

    public void onActivityStop() {

    }

    public void onActivityResume() {
        isInBackground.set(false);
        startPlayback();
    }

    public void onActivityPause() {
        // isInBackground is set before stopping, so a surface that becomes available while paused
        // does not start playback.
        isInBackground.set(true);
        stopPlayback();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each new texture gets a new Surface, which onSurfaceTextureDestroyed releases.
        surface = new ObservableValue2<>(new Surface(texture));
        viewWidth = width;
        viewHeight = height;

        if (!isInBackground.get()) {
            startPlayback();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Releases the Surface, empties its holder and stops playback. Returning true tells
        // TextureView it may release the SurfaceTexture itself.
        surface.ifPresent(SurfaceReleaseCallback.getInstance());
        surface = new ObservableValue2<>();
        stopPlayback();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    public void refreshTransform() {
        updateTransform();
    }
}
