/*
 * Drives the analytics SDK against a local CollectorServer and checks what the collector receives.
 * When the first screen comes to the foreground, the session requests arrive, and when it leaves,
 * the play time arrives. An event batch refused with 500 is accepted when sent again. A full queue
 * drops its oldest event. An install referrer stored from a broadcast goes out with the next
 * start. Each test starts its own collector and points GrowthyStore at it, with
 * GrowthyAnalytics.stop run before and after. Expected bodies are built with enc, so they are
 * compared as the exact text the SDK sends.
 */
package com.linecorp.common.android.growthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.linecorp.common.android.growthy.CollectorServer.Request;
import com.linecorp.looks.android.activity.BaseActivity;
import com.linecorp.looks.android.activity.OpenSourceActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.DeviceInfoUtil;
import unnamed.GrowthyAnalytics;
import unnamed.GrowthyStore;
import unnamed.SaveFlag;

/**
 * The app's session, events and install referrer reaching the collector through GrowthyAnalytics.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthyOnlineManagerTest {
    /**
     * Used as the app id in GrowthyProperty, as the key given to Encrypt, and as the expected
     * X-Growthy-App-ID header.
     */
    static final String APP_ID = "YOUR_GROWTHY_SERVICE_CODE";
    private CollectorServer collector;

    /**
     * Expected bodies go through the same Encrypt call, so a test compares encrypted text with
     * encrypted text and never decodes what the collector got.
     */
    static String enc(String text) {
        return Encrypt.encrypt(APP_ID, text);
    }

    @Before
    public void startCollector() throws Exception {
        // Stops any session left by an earlier test before this test's collector URL is set.
        GrowthyAnalytics.stop();
        collector = CollectorServer.start();
        GrowthyStore.setUrl(collector.url());
    }

    @After
    public void stopCollector() {
        GrowthyAnalytics.stop();
        collector.close();
    }

    /** Opens a screen as the first of the app, that is, the app comes to the foreground. */
    private static ActivityController<OpenSourceActivity> openScreen() throws Exception {
        // startedCount is a static field of BaseActivity, so its value survives from one test to
        // the next; setting it to 0 makes this setup count as the first started screen.
        Field started = BaseActivity.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        return Robolectric.buildActivity(OpenSourceActivity.class).setup();
    }

    @Test
    public void foregroundStartsTheSessionAndBackgroundStopsIt() throws Exception {
        ActivityController<OpenSourceActivity> screen = openScreen();

        // The start requests are awaited in order: new-account with an empty body, then return
        // time 0, whose headers carry the app id and a user agent, then ad-track with any body.
        assertNotNull(collector.await("/v2/common/new-account", "", 5000));
        Request back = collector.await("/v2/common/time/return", enc("{\"returnTime\":0}"), 5000);
        assertEquals(APP_ID, back.headers.get("X-Growthy-App-ID"));
        assertNotNull(back.headers.get("X-Growthy-UA"));
        assertNotNull(collector.await(r -> r.path.equals("/v2/common/ad-track"), 5000));

        // Pausing and stopping the only open screen sends the app to the background.
        screen.pause().stop();
        // Play time is accepted for any whole second from 0 to 9, because the wall time between
        // setup and stop varies; each candidate body is encrypted and compared.
        assertNotNull(collector.await(r -> r.path.equals("/v2/common/time/play")
                && IntStream.range(0, 10).anyMatch(s -> r.body.equals(enc("{\"playTime\":" + s + "}"))), 5000));
    }

    @Test
    public void logCallSendsAnEncryptedBatchThatIsSentAgainAfterAFailure() throws Exception {
        // The collector answers 500 for now, so the first send of the batch fails.
        collector.answer(500);
        GrowthyAnalytics.logSave("look-1", SaveFlag.Y, 2, true, "photo");
        // The one SAVE event as sent: device id as L_PID, the look as L_FILTER, the two Y values
        // in L_STR1 and L_STR3, the source in L_STR5 and the count 2 in L_NUM4.
        String batch = enc("[{\"eventName\":\"SPECIFIC\",\"params\":{\"L_TAG\":\"SAVE\",\"L_PID\":\""
                + DeviceInfoUtil.getDeviceId() + "\",\"L_FILTER\":\"look-1\",\"L_STR1\":\"Y\",\"L_STR3\":\"Y\","
                + "\"L_STR5\":\"photo\",\"L_NUM4\":2}}]");
        assertNotNull(collector.await("/v2/event", batch, 5000));
        collector.answer(200);

        // Both sends of the same batch, the failed one and the one after the collector switched to
        // 200, are collected so their timestamps give the gap.
        List<Request> sent = collector.await(r -> r.path.equals("/v2/event") && r.body.equals(batch), 2, 10000);
        assertEquals(2, sent.size());
        long gap = sent.get(1).millis - sent.get(0).millis;
        // A gap of at least 2.9 s and under 8 s accepts a resend about 3 s after the failure, with
        // slack for timing on the test machine.
        assertTrue("retried after " + gap + " ms", gap >= 2900 && gap < 8000);
    }

    @Test
    public void fullQueueDropsTheOldestEvent() throws Exception {
        // The manager is built directly on its own context rather than through GrowthyAnalytics,
        // so its queue can be filled without a session; its communicator is pointed at this
        // collector.
        GrowthyContext context = new GrowthyContextImp(RuntimeEnvironment.getApplication(),
                new GrowthyManager.GrowthyProperty(APP_ID, "NONE", "REAL", "gp", false));
        context.getServerCommunicater().setBaseUrl(collector.url());
        GrowthyOnlineManager manager = new GrowthyOnlineManager(context);
        StringJoiner expected = new StringJoiner(",", "[", "]");
        // 1001 events with n = 0 to 1000 are queued, but the expected batch holds only n = 1 to
        // 1000. The queue keeps 1000 events, and the first one, n = 0, is dropped.
        for (int i = 0; i <= 1000; i++) {
            manager.trackCustomEvent(new GrowthyCustomEvent("e", new JSONObject().put("n", i)));
            if (i > 0) {
                expected.add("{\"eventName\":\"e\",\"params\":{\"n\":" + i + "}}");
            }
        }
        // The flush must deliver the whole queue as one batch in queue order.
        manager.flushCustomEvents(null);
        assertNotNull(collector.await("/v2/event", enc(expected.toString()), 5000));
    }

    @Test
    public void installReferrerBroadcastIsSentWithTheNextStart() throws Exception {
        // The broadcast is delivered on the main looper. Idling it lets the receiver store the
        // referrer in SCC_PrefName before the preference is read.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SCC_PrefName", 0);
        assertEquals("utm_source=shop", prefs.getString("InstallReferrer", null));

        // Starting the app must send the stored referrer to /v2/event/install.
        openScreen();
        assertNotNull(collector.await("/v2/event/install", enc("{\"referrer\":\"utm_source=shop\"}"), 5000));
        // The preference is not yet cleared when the request is seen, so it is polled up to 50
        // times at 100 ms (5 s) before the test asserts it is gone.
        for (int i = 0; i < 50 && prefs.getString("InstallReferrer", null) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(prefs.getString("InstallReferrer", null));
    }
}
