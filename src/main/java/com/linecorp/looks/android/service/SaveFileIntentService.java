/*
 * Saves a cropped photo or video in the background and reports completion through an in-process
 * broadcast. The static start methods pack the record id, source path, crop info and event flag
 * into an intent. onHandleIntent unpacks them on the service's worker thread and dispatches to
 * saveImage or saveVideo. Images are drawn onto a white canvas, written as JPEG to public storage
 * and broadcast at once; videos are probed, exported with the crop, and finished by a callback
 * that either merges an audio track with ffmpeg or broadcasts directly. Failures caught in
 * saveImage and saveVideo go out in the same broadcast with a null crop path.
 */
package com.linecorp.looks.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.linecorp.looks.android.data.Counter;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
import com.linecorp.looks.android.model.ImageCropInfo;
import com.linecorp.looks.android.model.VideoCropInfo;
import com.linecorp.looks.android.system.AvcDecoderSelector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.AppFileDirs;
import unnamed.DisplayMode;
import unnamed.FileUtils;
import unnamed.ObservableValue2;
import unnamed.ValueCallback2;
import unnamed.WatermarkVideoExporter;

/**
 * An {@link IntentService} that saves cropped images and videos on a
 * separate handler thread and broadcasts the result locally.
 */
public class SaveFileIntentService extends IntentService {

    /**
     * These are the only actions onHandleIntent acts on; any other action is ignored without a
     * broadcast.
     */
    private static final String ACTION_SAVE_IMAGE = "com.linecorp.looks.android.service.action.SAVE.IMAGE";
    private static final String ACTION_SAVE_VIDEO = "com.linecorp.looks.android.service.action.SAVE.VIDEO";

    /**
     * Sent for image and video saves alike, carrying the source path, the crop output path and the
     * record id.
     */
    public static final String ACTION_BROADCAST_SAVE_VIDEO_END = "com.linecorp.looks.android.service.action.BROADCAST.SAVE.VIDEO.END";
    private static final String EXTRA_CROP_INFO = "com.linecorp.looks.android.service.extra.CROP.INFO";
    private static final String EXTRA_FILE_PATH = "com.linecorp.looks.android.service.extra.FILE.PATH";
    private static final String EXTRA_RECORD_ID = "com.linecorp.looks.android.service.extra.ID";
    private static final String EXTRA_CROP_FILE_PATH =
            "com.linecorp.looks.android.service.extra.CROP.FILE.PATH";
    private static final String EXTRA_IS_EVENT_LOOK =
            "com.linecorp.looks.android.service.extra.IS.EVENT.LOOK";

    /**
     * The name passed to super names the worker thread that IntentService runs onHandleIntent on.
     */
    public SaveFileIntentService() {
        super("SaveFileIntentService");
    }

    /**
     * Starts this service to perform action SAVE_VIDEO with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startVideoSave(Context context, long id, String filePath,
            VideoCropInfo cropInfo, boolean isEventLook) {
        // Extras are read back by the same keys in onHandleIntent; cropInfo travels as a
        // Parcelable and is rebuilt with getParcelableExtra.
        Intent intent = new Intent(context, SaveFileIntentService.class);
        intent.setAction(ACTION_SAVE_VIDEO);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_CROP_INFO, cropInfo);
        intent.putExtra(EXTRA_IS_EVENT_LOOK, isEventLook);
        intent.putExtra(EXTRA_RECORD_ID, id);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action SAVE_IMAGE with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startImageSave(Context context, long id, String filePath,
            ImageCropInfo cropInfo) {
        // No event flag is sent for images, because saveImage has no audio step that would use it.
        Intent intent = new Intent(context, SaveFileIntentService.class);
        intent.setAction(ACTION_SAVE_IMAGE);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_CROP_INFO, cropInfo);
        intent.putExtra(EXTRA_RECORD_ID, id);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent, and this guard skips it instead of throwing on
        // the worker thread.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SAVE_IMAGE.equals(action)) {
                final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
                final ImageCropInfo cropInfo = intent.getParcelableExtra(EXTRA_CROP_INFO);
                // A missing id reads back as 0, and that 0 is then echoed in the end broadcast.
                final long id = intent.getLongExtra(EXTRA_RECORD_ID, 0);
                saveImage(id, filePath, cropInfo);
            }
            else if (ACTION_SAVE_VIDEO.equals(action)) {
                final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
                final VideoCropInfo cropInfo = intent.getParcelableExtra(EXTRA_CROP_INFO);
                // A missing flag reads as false, which makes mergeAudioVideo use getAudioFile.
                final boolean isEventLook = intent.getBooleanExtra(EXTRA_IS_EVENT_LOOK, false);
                final long id = intent.getLongExtra(EXTRA_RECORD_ID, 0);
                saveVideo(id, filePath, cropInfo, isEventLook);
            }
        }
    }

    /**
     * Handle action SAVE_VIDEO in the provided background thread with the provided
     * parameters.
     */
    private void saveVideo(final long id, String filePath, VideoCropInfo cropInfo,
            final boolean isEventLook) {
        try {
            // Returns null when the path is empty, the file is missing, or the metadata can't be
            // read or parsed; a file the retriever can't open throws into the catches below.
            VideoInfo vInfo = probeVideo(filePath);
            // A null crop info skips the export entirely and falls through to the failure
            // broadcast after the try.
            ObservableValue2<VideoCropInfo> cropInfoHolder = new ObservableValue2<VideoCropInfo>(cropInfo);
            // The cache file is created before export starts. With audio it receives the merged
            // result; without audio the exporter writes straight into it.
            File cropFile = createOutputFile(".mp4", true, true, "cropFile");
            File outputFile = AppFileDirs.newVideoFile();

            boolean cancel = false;
            if (cropInfoHolder.get() != null || (cancel && !isEventLook)) {
                // Decoder fallback is forced when isApi18OrLater is false or isProblematicDevice
                // is true, and the flag is passed through to the exporter unchanged.
                boolean forceDecoderFallback = !AvcDecoderSelector.isApi18OrLater()
                        || AvcDecoderSelector.isProblematicDevice();

                if (vInfo.hasAudio) {
                    // The exported video is merged with the audio track into the cache file.
                    ValueCallback2 callback = MergeCallback.create(this, isEventLook, outputFile, cropFile, filePath, id);

                    // The export goes to outputFile, which is the file the merge step reads as its
                    // video input.
                    WatermarkVideoExporter.exportVideo(
                            outputFile.getAbsolutePath(),
                            filePath,
                            new Size(vInfo.width, vInfo.height),
                            DisplayMode.NORMAL,
                            new Counter((int) vInfo.durationMs),
                            forceDecoderFallback,
                            20,
                            cropInfoHolder, cancel,
                            callback);
                } else {
                    // Without an audio track nothing is merged, so the callback only broadcasts
                    // the path the exporter reports.
                    ValueCallback2 callback = BroadcastCallback.create(this, filePath, id);

                    // Here the exporter writes directly into the cache file.
                    WatermarkVideoExporter.exportVideo(
                            cropFile.getAbsolutePath(),
                            filePath,
                            new Size(vInfo.width, vInfo.height),
                            DisplayMode.NORMAL,
                            new Counter((int) vInfo.durationMs),
                            forceDecoderFallback,
                            20,
                            cropInfoHolder, cancel,
                            callback);
                }
                // Returning skips the failure broadcast below; the end broadcast is then left to
                // the callback.
                return;
            }
        } catch (FileNotFoundException e) {
            // All three catches only log, so every caught exception reaches the single failure
            // broadcast below.
            Log.i("SaveFileIntentService", "handleActionSaveVideo e " + e);
        } catch (IOException e) {
            Log.i("SaveFileIntentService", "handleActionSaveVideo e " + e);
        } catch (Exception e) {
            Log.i("SaveFileIntentService", "handleActionSaveVideo e " + e);
        }

        // The null crop path tells receivers that no output exists for this id.
        broadcastVideoEnd(filePath, null, id);
    }

    void mergeAudioVideo(boolean isEventLook, File cropFile,
            File outputFile, String filePath, long id, String cropVideoFilePath) {
        // Event looks take their audio from extractEventAudio; all other saves take it from
        // getAudioFile.
        File audio = isEventLook ? AppFileDirs.extractEventAudio() : AppFileDirs.getAudioFile();

        // The ffmpeg arguments read input 0 as mp4 and input 1 as raw AAC, copy the video stream
        // without re-encoding, and encode the audio as AAC, where -strict -2 permits that encoder.
        // They map the first stream of each input, convert ADTS audio headers for the mp4
        // container, and overwrite any existing output with -y.
        ArrayList<String> params = new ArrayList<String>(
                Arrays.asList("", "-f", "mp4", "-i", cropFile.getAbsolutePath(),
                        "-f", "aac", "-i", audio.getAbsolutePath(),
                        "-c:v", "copy", "-c:a", "aac", "-strict", "-2", "-map",
                        "0:0", "-map", "1:0", "-bsf:a", "aac_adtstoasc", "-y",
                        "-f", "mp4", outputFile.getAbsolutePath()));
        FFmpegHandler ffmpegHandler = new FFmpegHandler();
        // The end broadcast below follows only after ffmpegMain returns on this thread, and it
        // reports the merge output path.
        ffmpegHandler.ffmpegMain(params.toArray(new String[params.size()]));
        broadcastVideoEnd(filePath, new File(outputFile.getAbsolutePath()).getPath(), id);
    }

    /**
     * This is called from BroadcastCallback with the exporter's reported path; wrapping that path
     * in a File normalizes its separators before the broadcast.
     */
    void finishVideoSave(String videoPath, long id, String cropVideoPath) {
        broadcastVideoEnd(videoPath, new File(cropVideoPath).getPath(), id);

    }

    /**
     * Handle action SAVE_IMAGE in the provided background thread with the provided
     * parameters.
     */
    private void saveImage(long id, String srcFile, ImageCropInfo cropInfo) {
        // cropFileName stays null until the JPEG is written, so a failure before that point
        // broadcasts a null crop path.
        String cropFileName = null;
        Bitmap src = null;
        Bitmap merge = null;
        try {
            // decodeFile returns null for an unreadable file; the getWidth call below then throws,
            // and the catch sends the failure broadcast.
            src = BitmapFactory.decodeFile(srcFile);

            // The canvas takes the display rectangle's size, truncated by the int casts: a 1080.6
            // by 1080.0 rectangle gives a 1080 by 1080 bitmap. A zero width or height makes
            // createBitmap throw, which ends in the failure broadcast.
            merge = Bitmap.createBitmap((int) cropInfo.displayRectF.width(),
                    (int) cropInfo.displayRectF.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(merge);
            canvas.save();
            // White fills any part of the canvas that the scaled source does not cover.
            canvas.drawColor(Color.WHITE);
            // The whole source is scaled into sourceRect in canvas coordinates, and whatever falls
            // outside the canvas is clipped. For example, on a 1000 by 800 canvas with sourceRect
            // (-100, 0, 1100, 800), 100 pixels are cut from each side.
            canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(
                    (int) cropInfo.sourceRect.left, (int) cropInfo.sourceRect.top, (int) cropInfo.sourceRect.right, (int) cropInfo.sourceRect.bottom),
                    new Paint());

            RectF imageCropRectF = new RectF();
            imageCropRectF.setIntersect(cropInfo.displayRectF, cropInfo.sourceRect);

            canvas.restore();

            // Photos go to public storage, Pictures first and then the fallbacks in
            // createOutputFile, unlike the private cache used for videos.
            File cropFile = createOutputFile(".jpg", false, false, "cropFile");
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(cropFile));
            // The stream is flushed and closed before the path is broadcast, so receivers see the
            // complete JPEG.
            merge.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            cropFileName = cropFile.getPath();
            // The image result uses the same end broadcast as videos, with the written JPEG as the
            // crop path.
            broadcastVideoEnd(srcFile, cropFileName, id);
        } catch (Exception e) {
            Log.e("SaveFileIntentService", "handleActionSaveImage e:" + e);
            broadcastVideoEnd(srcFile, cropFileName, id);
        } finally {
            // Both bitmaps are recycled on every exit, success or failure, after the broadcast has
            // already been sent.
            if (src != null) {
                src.recycle();
            }
            if (merge != null) {
                merge.recycle();
            }
        }
    }

    /**
     * Reads width, height, duration and stream flags with MediaMetadataRetriever. extractMetadata
     * returns null for a missing key, and parsing null throws NumberFormatException, so an absent
     * size or duration makes the whole result null.
     */
    private VideoInfo probeVideo(String videoPath) {
        VideoInfo videoInfo = null;
        if (videoPath != null && videoPath.length() > 0) {
            File videoFile = new File(videoPath);
            if (videoFile.exists() == false) {
                Log.e("SaveFileIntentService", "initVideoInfo videoFile not exists!!!");
            } else {
                videoInfo = new VideoInfo();

                try {
                    MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                    mMediaMetadataRetriever.setDataSource(videoPath);
                    videoInfo.width = Integer.parseInt(mMediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoInfo.height = Integer.parseInt(mMediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                    videoInfo.durationMs = Long.parseLong(mMediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // ms
                    String hasAudio = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                            .METADATA_KEY_HAS_AUDIO);
                    String hasVideo = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                            .METADATA_KEY_HAS_VIDEO);

                    // The flags count only when the retriever reports the string yes, in any case;
                    // null or any other value leaves them false.
                    if (hasAudio != null && hasAudio.equalsIgnoreCase("yes"))
                        videoInfo.hasAudio = true;
                    if (hasVideo != null && hasVideo.equalsIgnoreCase("yes"))
                        videoInfo.hasVideo = true;
                } catch (IllegalStateException e) {
                    Log.e("SaveFileIntentService", "initVideoInfo e:" + e);
                    videoInfo = null;
                } catch (NumberFormatException ee) {
                    Log.e("SaveFileIntentService", "initVideoInfo ee:" + ee);
                    videoInfo = null;
                }
            }
        } else {
            Log.e("SaveFileIntentService", "initVideoInfo videoPath == null || videoPath.length() <= 0");
        }

        return videoInfo;
    }

    /**
     * A plain mutable holder filled field by field in probeVideo; any field left unset stays 0 or
     * false.
     */
    private static class VideoInfo {
        public int width;
        public int height;
        public long durationMs;
        public boolean hasAudio;
        public boolean hasVideo;

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A private file goes to the app cache, and isVideo does not matter for it. A public file
     * tries Movies or Pictures, then DCIM, then a looks folder at the external storage root, and
     * last a file directly in that root. Each public step runs only when the one before throws
     * IOException, and only the last step lets IOException reach the caller. The prefix is used
     * only for private files.
     */
    private File createOutputFile(String suffix, boolean isVideo, boolean isPrivate, String prefix)
            throws IOException {
        File file;
        if (isPrivate) {
            file = createCacheFile(suffix, prefix);
        } else {
            String baseDir = isVideo ? Environment.DIRECTORY_MOVIES
                    : Environment.DIRECTORY_PICTURES;
            try {
                file = createPublicFile(baseDir, suffix);
            } catch (IOException e) {
                baseDir = Environment.DIRECTORY_DCIM;
                try {
                    file = createPublicFile(baseDir, suffix);
                } catch (IOException e0) {
                    // No DCIM and Movies/Pictures access, put it in the root
                    try {
                        file = createPublicFile(null, suffix);
                    } catch (IOException e1) {
                        // Fall back to a file directly in external storage
                        e1.printStackTrace();
                        file = new File(Environment.getExternalStorageDirectory(),
                                buildFileName(suffix));
                        file.createNewFile();
                    }
                }
            }
        }
        return file;
    }

    private File createCacheFile(String suffix, String prefix) throws IOException {
        File baseDir = getExternalCacheDir();
        // Files live in temp under the app's external cache directory and are named
        // makeup_temp_<prefix>_<yyyyMMdd_HHmmss><suffix>. The prefix given to
        // deleteFilesWithPrefix is the same one the new name starts with.
        File looksCacheDir = new File(baseDir.getAbsolutePath() + "/temp/");
        looksCacheDir.mkdirs();
        // Delete temporary cache files with this prefix.
        String deleteFileNamePrefix = "makeup_temp_" + prefix + "_";
        FileUtils.deleteFilesWithPrefix(looksCacheDir, deleteFileNamePrefix);

        File realFile = new File(looksCacheDir.getAbsolutePath(), deleteFileNamePrefix +
                timestamp()
                + suffix);
        // createNewFile returns false without an error when the name already exists, and it leaves
        // that file in place.
        realFile.createNewFile();
        return realFile;
    }

    private File createPublicFile(String baseDir, String suffix) throws IOException {
        // A null baseDir selects the external storage root instead of a public subdirectory, and
        // the file always sits in a looks folder beneath it.
        File dir = (baseDir == null ? Environment.getExternalStorageDirectory() :
                Environment.getExternalStoragePublicDirectory(baseDir));
        File looksDir = new File(dir.getAbsolutePath() + "/looks");
        looksDir.mkdirs();
        File file = new File(looksDir.getAbsolutePath(), buildFileName(suffix));
        // If mkdirs could not create the folder, createNewFile throws IOException, which moves
        // createOutputFile on to its next fallback.
        file.createNewFile();
        return file;
    }

    /**
     * Builds LOOKS_<yyyyMMdd_HHmmss><suffix>; File's parent-and-child constructor joins the
     * leading slash under the parent directory.
     */
    private String buildFileName(String suffix) {
        return "/LOOKS_" + timestamp() + suffix;
    }

    /**
     * Names resolve only to the second, so two files built in the same second get the same name.
     * Locale.ENGLISH keeps ASCII digits on every device locale, and a new SimpleDateFormat per
     * call avoids sharing a formatter, which is not thread-safe.
     */
    private static String timestamp() {
        Date currentDate = new Date();
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(currentDate);
    }

    private void broadcastVideoEnd(String filePath, String cropFilePath, long id) {
        Intent intent = new Intent(ACTION_BROADCAST_SAVE_VIDEO_END);
        intent.putExtra(EXTRA_CROP_FILE_PATH, cropFilePath);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_RECORD_ID, id);
        // LocalBroadcastManager delivers only to receivers registered in this app's process, and
        // it is used here for image saves as well as video saves.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
