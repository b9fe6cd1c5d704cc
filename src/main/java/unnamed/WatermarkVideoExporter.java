/*
 * With forceHighQuality the exporter builds its own pipeline: FFmpeg decodes the input, each
 * output frame gets the watermark bitmap drawn in its bottom-right corner, and FrameEncoder
 * encodes it; otherwise MovieResampler does the export while the caller waits. The pipeline uses
 * two single-thread executors, one that decodes and renders frames and one that prepares watermark
 * layers for the next frame. Two slots indexed by frame parity hold a layer and an arrival counter
 * each, and a frame renders only when both executors have reported for its index. At end of input
 * the decoder closes, the encoder drains, and the callback receives the output path.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.Counter;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
import com.linecorp.looks.android.model.VideoCropInfo;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Exports a video with a watermark, either through the frame-by-frame decode/render pipeline or
 * through MovieResampler, and reports the output path (or null on transcoder failure) to
 * the callback.
 */
public class WatermarkVideoExporter {
    /**
     * In the pipeline route the callback fires later from the encoder's worker thread, and a
     * decoder that fails to open throws IllegalStateException to the caller instead; in the
     * resampler route this call blocks until the export ends and the callback runs on this thread.
     */
    public static void exportVideo(final String outputFile,
                                   final String inputFile,
                                   final Size videoSize,
                                   final DisplayMode watermarkStyle,
                                   Counter watermarkInfo,
                                   boolean forceHighQuality,
                                   int frameRate,
                                   ObservableValue2<VideoCropInfo> videoCropInfo,
                                   final boolean watermarkEnabled,
                                   ValueCallback2<String> callback) {
        // Read once here; the crop, when present, replaces videoSize as the output size in both
        // routes.
        final VideoCropInfo cropInfo = videoCropInfo.get();

        if (forceHighQuality) {
            if (null != cropInfo) {
                final Size effectSize = new Size(cropInfo.width, cropInfo.height);
                runPipeline(outputFile, inputFile, effectSize, watermarkStyle, watermarkInfo, frameRate, cropInfo, watermarkEnabled, callback);
            } else {
                runPipeline(outputFile, inputFile, videoSize, watermarkStyle, watermarkInfo, frameRate, null, watermarkEnabled, callback);
            }
        } else {
            final MovieResampler encoder;
            if (null != cropInfo) {
                encoder = new MovieResampler(cropInfo.width, cropInfo.height, frameRate, outputFile, inputFile,
                        videoCropInfo, watermarkStyle, watermarkEnabled, false);
            } else {
                encoder = new MovieResampler(videoSize.width, videoSize.height, frameRate, outputFile, inputFile,
                        videoCropInfo, watermarkStyle, watermarkEnabled, false);
            }
            try {
                // Blocks on the resampler's join; anything thrown here, including by the success
                // callback, ends with the callback getting null.
                encoder.startAsync().join();
                callback.call(outputFile);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                callback.call(null);
            }
        }
    }

    // Decoding-driven pipeline: the next frame is decoded only after the current frame is rendered
    private static void runPipeline(final String outputFile,
                                    final String inputFile,
                                    final Size videoSize,
                                    final DisplayMode watermarkStyle,
                                    Counter watermarkInfo,
                                    int expectedFrameRate,
                                    VideoCropInfo cropInfo,
                                    final boolean watermarkEnabled,
                                    final ValueCallback2<String> callback) {
        // Each executor has one thread, so its tasks run one at a time in submission order;
        // decoding, rendering and frame state all stay on decodeThread.
        final ExecutorService watermarkThread = Executors.newSingleThreadExecutor(WatermarkThreadFactory.getInstance());
        final ExecutorService decodeThread = Executors.newSingleThreadExecutor(FfmpegThreadFactory.getInstance());
        // One counter per parity slot; each counts the two arrivals, layer side and frame side,
        // needed before that slot's frame renders.
        final AtomicInteger[] renderFinishCountArray = new AtomicInteger[] {new AtomicInteger(0), new AtomicInteger(0)};
        final FFmpegHandler decoder = new FFmpegHandler();
        final long decoderHandle = decoder.initDecoder(inputFile);
        // Thrown before any task or the encoder starts, so the callback is never called for this
        // failure.
        if (0L == decoderHandle) {
            throw new IllegalStateException("Can't Init Decoder");
        }

        final FrameEncoder frameEncoder = new FrameEncoder();
        // Bitrate follows the output size, which is the crop size when cropping.
        int bitrate = BitrateCalculator.estimateBitrate(videoSize.width, videoSize.height, expectedFrameRate, false);
        frameEncoder.startEncoding(outputFile, videoSize, videoSize.width, videoSize.height, bitrate, expectedFrameRate);

        // watermarkInfo.count is treated as milliseconds: 10000 at 30 fps gives 300 output frames,
        // indices 0 to 299.
        final int frameCount = watermarkInfo.count * expectedFrameRate / 1000;
        // Slot n & 1 holds the layer for frame n, so the slot for n + 1 can be prepared while
        // frame n is rendered.
        final WatermarkLayers watermarkLayers[] = new WatermarkLayers[] {new WatermarkLayers(), new WatermarkLayers()};
        // Holds the most recently decoded frame, its pts and the end-of-stream flag.
        final DecodedFrameState frameState = new DecodedFrameState();

        // Starts the chain at output index 0; from here each step schedules the next, so no loop
        // drives the pipeline.
        decodeNextFrame(new DecodeContext(decodeThread, watermarkThread, renderFinishCountArray,
                decoder, frameEncoder, decoderHandle, callback, outputFile, frameCount, watermarkLayers, frameState,
                watermarkStyle, expectedFrameRate, videoSize, watermarkInfo, cropInfo, watermarkEnabled), 0);
    }

    /**
     * Runs on the decode executor: reads until one frame arrives and hands it to processFrame for
     * the same index, or, once end of stream was already recorded, tears the session down.
     */
    private static void decodeNextFrame(final DecodeContext ctx, final int frameIndex) {
        ctx.decodeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!ctx.frameState.endOfStream) {
                    boolean endOfStream = false;
                    long frameHandle = 0L;
                    while (!endOfStream) {
                        // The reader returns -1 at end of stream, 0 when no frame is ready yet,
                        // and a frame handle otherwise.
                        frameHandle = ctx.decoder.readFromDecoder(ctx.decoderHandle);
                        endOfStream = -1L == frameHandle;
                        // At end of stream the last decoded frame is reused and marked final, so
                        // the remaining output indices repeat it.
                        frameHandle = endOfStream ? ctx.frameState.frameHandle : frameHandle;
                        if (0L == frameHandle) {
                            // Empty yet, try to read again
                        } else {
                            long framePts = ctx.decoder.getFramePts(frameHandle);
                            ctx.frameState.framePts = framePts;
                            ctx.frameState.frameHandle = frameHandle;
                            ctx.frameState.endOfStream = endOfStream;

                            processFrame(ctx, frameIndex);
                            break;
                        }
                    }
                    // At end of stream with no earlier frame to reuse, the read is submitted again
                    // as a new task.
                    if (endOfStream && 0L == frameHandle) {
                        decodeNextFrame(ctx, frameIndex);
                    }
                } else {
                    // Reached only once the final frame was recorded and processFrame asked for
                    // more, meaning every output index below frameCount has been handled.
                    ctx.decoder.closeDecoder(ctx.decoderHandle);
                    // The callback runs on the encoder's worker after the drain and release, so
                    // every frame queued before it is encoded first.
                    ctx.encoder.finishEncoding(new Runnable() {
                        @Override
                        public void run() {
                            ctx.onComplete.call(ctx.outputPath);
                        }
                    });
                    // shutdown stops new submissions but lets queued tasks finish.
                    ctx.decodeExecutor.shutdown();
                    ctx.watermarkExecutor.shutdown();
                }
            }
        });
    }

    /**
     * One parity slot: the raw watermark resource and the composed overlay, each built on first
     * use and reused.
     */
    private static class WatermarkLayers {
        public Bitmap watermarkBitmap = null;
        public Bitmap composedWatermark = null;
    }

    private static class DecodedFrameState {
        public long frameHandle = 0;
        public long framePts = 0;
        public boolean endOfStream = false;
    }

    private static class DecodeContext {
        public final ExecutorService decodeExecutor;
        public final ExecutorService watermarkExecutor;
        /**
         * Arrival counters per parity slot, shared by both executors.
         */
        public final AtomicInteger[] frameCounters;
        public final FFmpegHandler decoder;
        public final FrameEncoder encoder;
        public final long decoderHandle;
        public final ValueCallback2<? super String> onComplete;
        public final String outputPath;
        public final int frameCount;
        public final WatermarkLayers[] watermarkLayers;
        public final DecodedFrameState frameState;
        public final DisplayMode watermarkStyle;
        public final int frameRate;
        public final Size videoSize;
        public final Counter watermarkInfo;
        public final VideoCropInfo cropInfo;
        public final boolean watermarkEnabled;
        /**
         * Output indices whose layer task has run; guarded by synchronizing on the map itself.
         */
        public final HashMap<Integer, Boolean> scheduledFrames = new HashMap<Integer, Boolean>();

        public DecodeContext(
                ExecutorService decodeExecutor,
                ExecutorService watermarkExecutor,
                AtomicInteger[] frameCounters,
                FFmpegHandler decoder,
                FrameEncoder encoder,
                long decoderHandle,
                ValueCallback2<? super String> onComplete,
                String outputPath,
                int frameCount,
                WatermarkLayers watermarkLayers[],
                DecodedFrameState frameState,
                DisplayMode watermarkStyle,
                int frameRate,
                Size videoSize,
                Counter watermarkInfo,
                VideoCropInfo cropInfo,
                boolean watermarkEnabled
        ) {
            this.decodeExecutor = decodeExecutor;
            this.watermarkExecutor = watermarkExecutor;
            this.frameCounters = frameCounters;
            this.decoder = decoder;
            this.encoder = encoder;
            this.decoderHandle = decoderHandle;
            this.onComplete = onComplete;
            this.outputPath = outputPath;
            this.frameCount = frameCount;
            this.watermarkLayers = watermarkLayers;
            this.frameState = frameState;
            this.watermarkStyle = watermarkStyle;
            this.frameRate = frameRate;
            this.videoSize = videoSize;
            this.watermarkInfo = watermarkInfo;
            this.cropInfo = cropInfo;
            this.watermarkEnabled = watermarkEnabled;
        }
    }

    /**
     * Decides for output index frameIndex whether the current decoded frame may be used; if so it
     * starts preparing the layer for the next index and reports the frame-side arrival for this
     * one.
     */
    private static void processFrame(final DecodeContext ctx, final int frameIndex) {
        // Not ready means the decoded pts is still behind this index, or the index is past the
        // last frame; either way another frame is decoded for the same index.
        if (!isFrameReady(ctx, frameIndex)) {
            decodeNextFrame(ctx, frameIndex);
        } else {
            // Index 0 has no earlier step to prepare its layer, so it is prepared here and its
            // layer-side arrival is counted inline.
            if (0 == frameIndex) {
                synchronized (ctx.scheduledFrames) {
                    ctx.scheduledFrames.put(0, true);
                }
                long currentTime = frameIndex * 1000 / ctx.frameRate;
                prepareWatermarkLayer(ctx.watermarkLayers[0], currentTime, ctx.watermarkStyle, ctx.videoSize, ctx.watermarkInfo, ctx.cropInfo);
                tryRenderFrame(ctx, frameIndex);
            }

            final int nextIndex = frameIndex + 1;
            ctx.watermarkExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // nextIndex can equal frameCount, one past the last frame; its layer is
                        // still prepared and counted, but that index never renders because
                        // isFrameReady rejects it.
                        if (nextIndex <= ctx.frameCount) {
                            synchronized (ctx.scheduledFrames) {
                                // An index already scheduled returns here and skips its arrival
                                // too, so each index adds at most one layer-side arrival.
                                if (ctx.scheduledFrames.containsKey(nextIndex)) {
                                    return;
                                }
                                ctx.scheduledFrames.put(nextIndex, true);
                            }
                            long currentTime = nextIndex * 1000 / ctx.frameRate;
                            prepareWatermarkLayer(ctx.watermarkLayers[nextIndex & 1], currentTime, ctx.watermarkStyle, ctx.videoSize, ctx.watermarkInfo, ctx.cropInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Layer-side arrival for nextIndex; it also runs when nextIndex is past
                    // frameCount or preparation threw.
                    tryRenderFrame(ctx, nextIndex);
                }
            });

            // Frame-side arrival for this index; for index 0 this is the second arrival and starts
            // the render.
            tryRenderFrame(ctx, frameIndex);
        }
    }

    private static boolean isFrameReady(final DecodeContext ctx, final int frameIndex) {
        // With pts in frame units 0, 2, 4: index 1 is not ready against pts 0, so pts 2 is
        // decoded, and indices 1 and 2 both render that frame.
        return (frameIndex <= ctx.frameState.framePts || ctx.frameState.endOfStream) && frameIndex < ctx.frameCount;
    }

    private static void tryRenderFrame(final DecodeContext ctx, final int frameIndex) {
        // Whichever executor arrives second sees 2; the increment is atomic, so exactly one of
        // them submits the render.
        final int currentCount = ctx.frameCounters[frameIndex & 1].incrementAndGet();
        if (2 == currentCount) {
            // Reset before submitting so the index two later, which shares this slot, counts from
            // 0.
            ctx.frameCounters[frameIndex & 1].set(0);
            ctx.decodeExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        renderFrame(ctx.watermarkLayers[frameIndex & 1], ctx.decoder, ctx.encoder, ctx.videoSize, ctx, frameIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The next index is examined only after this render, so frames reach the
                    // encoder in index order and this slot's layer is not overwritten mid-render.
                    processFrame(ctx, frameIndex + 1);
                }
            });
        }
    }

    private static void prepareWatermarkLayer(WatermarkLayers layer, long time, DisplayMode watermarkStyle,
                                              Size videoSize, Counter watermarkInfo, VideoCropInfo cropInfo) {
        // The resource is decoded once per slot; later calls reuse it.
        layer.watermarkBitmap = (null == layer.watermarkBitmap) ? decodeResourceBitmap(null, R.drawable.watermark) : layer.watermarkBitmap;
        // createWatermarkBitmap returns a non-null composed bitmap unchanged, so each slot is
        // composed only on its first preparation.
        layer.composedWatermark = createWatermarkBitmap(videoSize.width, videoSize.height, layer.composedWatermark, layer.watermarkBitmap, watermarkStyle, cropInfo);
    }

    private static void renderFrame(WatermarkLayers watermarkLayers, FFmpegHandler decoder, FrameEncoder encoder,
                                    Size videoSize, DecodeContext ctx, int frameIndex) {
        // A fresh frame per output index; encodeFrame takes it over and frees it after encoding.
        final long videoFrame = decoder.allocFrame(videoSize.width, videoSize.height, 0, 0);

        // Without a crop the decoded frame is copied at full size; with one it is transformed by
        // the crop matrix into the output frame.
        if (null == ctx.cropInfo) {
            decoder.copyFrame(videoFrame, ctx.frameState.frameHandle, videoSize.width, videoSize.height);
        } else {
            decoder.resizeFrame(videoFrame, ctx.frameState.frameHandle, ctx.cropInfo.cropMatrix);
        }

        if (null != watermarkLayers.composedWatermark && ctx.watermarkEnabled) {
            // Assume the padding is always at the end of the frame
            final int dx;
            final int dy;
            if (null != ctx.cropInfo) {
                // Offsets move the overlay to the cropped rectangle's bottom-right corner, which
                // may end before the frame's edge.
                dx = ctx.cropInfo.croppedDstRect.right - videoSize.width;
                dy = ctx.cropInfo.croppedDstRect.bottom - videoSize.height;
            } else {
                dx = 0;
                dy = 0;
            }

            // A 720x1280 frame with a 108x54 overlay and no crop puts the overlay's top-left at
            // 611, 1225.
            decoder.drawBitmap(videoFrame, dx + (videoSize.width - watermarkLayers.composedWatermark.getWidth()) - 1, dy + (videoSize.height - watermarkLayers.composedWatermark.getHeight()) - 1,
                    watermarkLayers.composedWatermark);
        }

        // Ownership of videoFrame passes to the encoder, which frees it on its worker.
        encoder.encodeFrame(videoFrame);
    }

    /**
     * Decodes a raw resource at its stored pixel size into a mutable bitmap, reusing outBitmap's
     * memory when one is given.
     */
    public static Bitmap decodeResourceBitmap(Bitmap outBitmap, int res_id) {
        Resources resource = LooksApp.getAppContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 0;
        options.inTargetDensity = 0;
        options.inScaled = false;
        options.inMutable = true;
        options.inBitmap = outBitmap;
        options.inSampleSize = 1;
        return BitmapFactory.decodeStream(resource.openRawResource(res_id), null, options);
    }

    /**
     * Builds the overlay once: a non-null composed is returned unchanged.
     */
    public static Bitmap createWatermarkBitmap(int videoWidth, int videoHeight, Bitmap composed, Bitmap watermark, DisplayMode watermarkStyle, VideoCropInfo cropInfo) {
        if (null == composed) {
            // With a crop, sizes come from the cropped destination rectangle rather than the
            // arguments.
            if (null != cropInfo) {
                videoWidth = cropInfo.croppedDstRect.width();
            }
            if (null != cropInfo) {
                videoHeight = cropInfo.croppedDstRect.height();
            }
            int shorter = Math.min(videoWidth, videoHeight);

            final int watermarkPaddingRight = 0;
            final int watermarkPaddingBottom = 0;
            // Width is 15% of the shorter side and height keeps the resource's aspect: 720x1280
            // with a 200x100 resource gives 108x54.
            final int watermarkWidth = shorter * 15 / 100;
            final int watermarkHeight = watermarkWidth * watermark.getHeight() / watermark.getWidth();
            final Paint watermarkPaint = PaintFactory.createPaint();

            final Rect watermarkRect = new Rect(videoWidth - watermarkPaddingRight - watermarkWidth, videoHeight - watermarkPaddingBottom - watermarkHeight,
                    videoWidth - watermarkPaddingRight, videoHeight - watermarkPaddingBottom);

            // The bitmap spans from the mark's top-left to the frame's bottom-right corner, so any
            // padding becomes transparent space and drawing it flush bottom-right leaves that gap.
            final Bitmap outBitmap = Bitmap.createBitmap(videoWidth - watermarkRect.left, videoHeight - watermarkRect.top, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(outBitmap);
            Rect relativeBounds = new Rect(0, 0, watermarkRect.width(), watermarkRect.height());
            Bitmap watermarkScaled = BitmapUtils.scaleToSize(watermark, relativeBounds.width(), relativeBounds.height());
            canvas.drawBitmap(watermarkScaled, relativeBounds.left + 0.5f, relativeBounds.top + 0.5f, watermarkPaint);

            // The canvas result goes through BitmapUtils' shadow and alpha helpers, and their
            // output is what callers reuse.
            Bitmap shadowBitmap = BitmapUtils.drawShadow(outBitmap, outBitmap.getWidth(), outBitmap.getHeight(), 0xaa000000, 2, 1.0f, 1.0f);
            composed = BitmapUtils.withAlpha(shadowBitmap, 200);
        }
        return composed;
    }

    /**
     * Same as createWatermarkBitmap, but with padding based on the longer side: landscape gives
     * longer/30 on the right and longer/60 at the bottom, otherwise the reverse.
     */
    public static Bitmap createWatermarkBitmapScaled(int videoWidth, int videoHeight, Bitmap composed, Bitmap watermark, DisplayMode watermarkStyle,
                                                     VideoCropInfo cropInfo, boolean landscape) {
        if (null == composed) {
            if (null != cropInfo) {
                videoWidth = cropInfo.croppedDstRect.width();
            }
            if (null != cropInfo) {
                videoHeight = cropInfo.croppedDstRect.height();
            }
            int shorter = Math.min(videoWidth, videoHeight);
            int longer = Math.max(videoWidth, videoHeight);

            // Landscape 1920x1080: longer side 1920 gives 64 right and 32 bottom, width 162, so
            // the bitmap is 226 wide.
            final int watermarkPaddingRight = landscape ? (longer / 30) : (longer / 60);
            final int watermarkPaddingBottom = landscape ? (longer / 60) : (longer / 30);
            final int watermarkWidth = shorter * 15 / 100;
            final int watermarkHeight = watermarkWidth * watermark.getHeight() / watermark.getWidth();
            final Paint watermarkPaint = PaintFactory.createPaint();

            final Rect watermarkRect = new Rect(videoWidth - watermarkPaddingRight - watermarkWidth, videoHeight - watermarkPaddingBottom - watermarkHeight,
                    videoWidth - watermarkPaddingRight, videoHeight - watermarkPaddingBottom);

            // Includes the padding as transparent space to the right of and below the mark.
            final Bitmap outBitmap = Bitmap.createBitmap(videoWidth - watermarkRect.left, videoHeight - watermarkRect.top, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(outBitmap);
            Rect relativeBounds = new Rect(0, 0, watermarkRect.width(), watermarkRect.height());
            Bitmap watermarkScaled = BitmapUtils.scaleToSize(watermark, relativeBounds.width(), relativeBounds.height());
            canvas.drawBitmap(watermarkScaled, relativeBounds.left + 0.5f, relativeBounds.top + 0.5f, watermarkPaint);

            Bitmap shadowBitmap = BitmapUtils.drawShadow(outBitmap, outBitmap.getWidth(), outBitmap.getHeight(), 0xaa000000, 2, 1.0f, 1.0f);
            composed = BitmapUtils.withAlpha(shadowBitmap, 200);
        }
        return composed;
    }
}
