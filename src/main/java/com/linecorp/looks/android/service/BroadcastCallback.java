/*
 * Adapts the video exporter's completion callback to the service: when called with the exported
 * file path, it passes that path to finishVideoSave, along with the source path and record id
 * captured at creation, and finishVideoSave broadcasts the end.
 */
package com.linecorp.looks.android.service;

import unnamed.ValueCallback2;

final class BroadcastCallback implements ValueCallback2 {
    private final SaveFileIntentService owner;
    private final String filePath;
    private final long id;

    private BroadcastCallback(SaveFileIntentService owner, String filePath, long id) {
        this.owner = owner;
        this.filePath = filePath;
        this.id = id;
    }

    public static ValueCallback2 create(
            SaveFileIntentService owner,
            String filePath,
            long id) {
        return new BroadcastCallback(owner, filePath, id);
    }

    @Override
    public void call(Object arg) {
        // The argument must be a String or null; any other type throws ClassCastException here.
        String cropVideoFilePath = (String)arg;
        owner.finishVideoSave(filePath, id, cropVideoFilePath);
    }
}
