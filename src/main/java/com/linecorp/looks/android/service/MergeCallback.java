/*
 * Bridges the video exporter's completion to the audio merge step. saveVideo creates it with the
 * files, event flag, source path and record id. When the exporter calls it back, it hands all of
 * these to mergeAudioVideo, which runs ffmpeg on the service's files and then sends the end
 * broadcast.
 */
package com.linecorp.looks.android.service;

import java.io.File;

import unnamed.ValueCallback2;

final class MergeCallback implements ValueCallback2 {

    private final SaveFileIntentService owner;
    private final boolean isEventLook;
    private final File cropFile;
    private final File outputFile;
    private final String filePath;
    private final long id;

    /**
     * Every field is final and set once, so one instance serves exactly one save request.
     */
    private MergeCallback(
            SaveFileIntentService owner,
            boolean isEventLook,
            File cropFile,
            File outputFile,
            String filePath,
            long id) {
        this.owner = owner;
        this.isEventLook = isEventLook;
        this.cropFile = cropFile;
        this.outputFile = outputFile;
        this.filePath = filePath;
        this.id = id;
    }

    public static ValueCallback2 create(
            SaveFileIntentService owner,
            boolean isEventLook,
            File cropFile,
            File outputFile,
            String filePath,
            long id) {
        return new MergeCallback(owner, isEventLook, cropFile, outputFile, filePath, id);
    }

    @Override
    public void call(Object arg) {
        // The argument must be a String or null; any other type throws ClassCastException before
        // the merge starts.
        String cropVideoFilePath = (String) arg;
        owner.mergeAudioVideo(isEventLook, cropFile, outputFile, filePath, id, cropVideoFilePath);
    }
}
