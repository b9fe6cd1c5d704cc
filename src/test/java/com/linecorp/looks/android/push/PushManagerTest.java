/*
 * Robolectric tests of push messaging against a local PushServer whose url is set as the
 * looks.push.url property. The first test lets a new PushRegistration obtain a token, then checks
 * the JSON body posted with it, the server's notification-off answer and the saved registration
 * prefs. The other two feed message bundles through the listener service or GcmMessageHandler and
 * check whether notification 100 appears. The tests share the notificationOff value in
 * AppComponents, so each one that changes it sets it back to false.
 */
package com.linecorp.looks.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.looks.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AppComponents;
import unnamed.DeviceInfoUtil;
import unnamed.PrefsStore;
import unnamed.PushRegistration;

import static unnamed.NoticeManagerTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void registrationSendsTheGcmTokenAndTakesTheBackendsAnswer() throws Exception {
        try (PushServer server = PushServer.start()) {
            System.setProperty("looks.push.url", server.url());
            // Makes the server answer that notifications are off; a later wait expects that answer
            // to reach lookStats.notificationOff.
            server.notiOff(true);

            PushRegistration registration = new PushRegistration(); // as AppComponents makes it at start
            // Registration completes asynchronously, so this waits until a token exists and at
            // least one request body has arrived.
            waitFor(() -> registration.getRegistrationId() != null && !server.bodies().isEmpty());

            // Parses the most recent body in case more than one request was sent.
            JsonObject body = JsonParser.parseString(server.bodies().get(server.bodies().size() - 1)).getAsJsonObject();
            assertTrue(registration.getRegistrationId().startsWith("100000000001:"));
            assertEquals(registration.getRegistrationId(), body.get("deviceToken").getAsString());
            assertEquals(DeviceInfoUtil.getDeviceId(), body.get("deviceHash").getAsString());
            assertTrue(body.get("usePushNotification").getAsBoolean());
            waitFor(() -> AppComponents.getInstance().lookStats.notificationOff.get());
            // Saved, so that the next start registers only when the id, language or version
            // changes.
            waitFor(() -> PrefsStore.getInstance().getInt("gcm_registration_version", -1) == 105001
                    && registration.getRegistrationId().equals(PrefsStore.getInstance().getString("gcm_registration_id", "")));
        } finally {
            // Resets the shared flag even when an assertion fails, so later tests start with
            // notifications on.
            AppComponents.getInstance().lookStats.notificationOff.setValue(false);
        }
    }

    @Test
    public void pushMessageBecomesNotification100OpeningSplashWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppComponents.getInstance().lookStats.notificationOff.setValue(false);
        // The message's dTk field carries the hash of this token; the third test shows that a hash
        // of another token produces no notification.
        PushUtils.setRegistrationId("token-1");
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtras(message(PushUtils.getDeviceTokenHash()));
        // Checks that the manifest routes the GCM RECEIVE action in this package to
        // GcmListenerService before the service is called directly.
        assertEquals(GcmListenerService.class.getName(), app.getPackageManager().resolveService(gcm, 0).serviceInfo.name);

        Robolectric.setupService(GcmListenerService.class).onHandleIntent(gcm);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The notification is posted asynchronously, so the test waits for id 100 to exist.
        waitFor(() -> notifications.getNotification(100) != null);

        Notification notification = notifications.getNotification(100);
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New looks", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content PendingIntent's saved intent shows that a tap opens the splash screen with
        // the message's action field as its data URI.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("looks://category?name=C", open.getDataString());
    }

    @Test
    public void messageForAnotherDeviceOrWithNotificationsOffShowsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushUtils.setRegistrationId("token-1");
        // The first message carries the hash of a different token, so it does not match this
        // device.
        GcmMessageHandler.handleMessage(message(PushUtils.getMD5Hashed("token-2")));
        AppComponents.getInstance().lookStats.notificationOff.setValue(true);
        try {
            GcmMessageHandler.handleMessage(message(PushUtils.getDeviceTokenHash()));
        } finally {
            AppComponents.getInstance().lookStats.notificationOff.setValue(false);
        }
        // There is nothing to wait for in the negative case, so the test allows about 400 ms,
        // idling the main looper every 20 ms, before checking that no notification exists.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100));
    }

    /**
     * Builds a push payload in which dTk is the target token hash, tlt the title, content the
     * text, and action the link opened on tap.
     */
    private static Bundle message(String deviceTokenHash) {
        Bundle data = new Bundle();
        data.putString("dTk", deviceTokenHash);
        data.putString("tlt", "Sale");
        data.putString("content", "New looks");
        data.putString("action", "looks://category?name=C");
        return data;
    }
}
