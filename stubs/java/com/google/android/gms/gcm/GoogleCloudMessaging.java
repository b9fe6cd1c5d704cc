// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging, which can't
// be had. It talks to no server: register makes a token of its own and keeps it until unregister.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * GCM client: one instance per process, holding the token it made.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private String token;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Returns the token made for the first registration (sender id, a colon and a random UUID)
     * until unregister; an empty sender id throws, as GCM does.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IllegalArgumentException("No senderIds");
        }
        if (token == null) {
            token = senderIds[0] + ":" + UUID.randomUUID();
        }
        return token;
    }

    /**
     * Only drops the local token; GCM also unregisters with its server.
     */
    public synchronized void unregister() throws IOException {
        token = null;
    }
}
