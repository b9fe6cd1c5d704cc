package com.linecorp.looks.android.push;

import android.app.IntentService;
import android.content.Intent;

/**
 * Receives the push messages GCM delivers (action com.google.android.c2dm.intent.RECEIVE) and
 * hands each message's data to GcmMessageHandler.
 */
public class GcmListenerService extends IntentService {

    public GcmListenerService() {
        // The name labels the worker thread. IntentService handles intents there one at a time.
        super("GcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped. Extras are passed on as they are, even when null.
        if (intent != null) {
            GcmMessageHandler.handleMessage(intent.getExtras());
        }
    }
}
