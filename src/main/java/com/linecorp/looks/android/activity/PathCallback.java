/*
 * Receives a path string and calls the activity's muxAudioVideo with the path last. Before it, it
 * passes the recording result, the input and output files and the completion callback captured at
 * creation.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.RecodingResult;

import java.io.File;

import unnamed.ValueCallback2;

final class PathCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final RecodingResult recodingResult;
    private final File inputFile;
    private final File outputFile;
    private final ValueCallback2 onDone;

    private PathCallback(ConfirmActivity activity, RecodingResult recodingResult, File inputFile, File outputFile, ValueCallback2 onDone) {
        this.activity = activity;
        this.recodingResult = recodingResult;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.onDone = onDone;
    }

    public static ValueCallback2 create(final ConfirmActivity activity,
                                        final RecodingResult recodingResult,
                                        final File inputFile,
                                        final File outputFile,
                                        final ValueCallback2 onDone) {
        // The arguments are stored in the order given. Both files are of type File, so swapping
        // inputFile and outputFile at a call site still compiles and silently swaps them in
        // muxAudioVideo.
        return new PathCallback(activity, recodingResult, inputFile, outputFile,onDone);
    }

    /**
     * The value is cast to String, so a non-String throws ClassCastException. The captured files
     * are passed on without any check.
     */
    @Override
    public void call(final Object path) {
        this.activity.muxAudioVideo(
            this.recodingResult,
            this.inputFile,
            this.outputFile,
            this.onDone,
            (String) path
        );
    }
}
